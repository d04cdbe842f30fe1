/*
 * Result for the message list request, holding the mapped MessageItem entries, or null when the
 * server returned none.
 */
package com.pelmedex.offline.api.message.data;

import com.pelmedex.offline.api.base.CommonResult;
import com.pelmedex.offline.bean.message.MessageItem;

import java.util.List;

/**
 * datastructure for the messages
 * 
 */
public class MessageGetListResult extends CommonResult {

	public List<MessageItem> messageItems;

}
