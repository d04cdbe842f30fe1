/*
 * Declares paged message loading and mark-as-read, with paired success and failure codes in the
 * 0x5000000x range.
 */
package com.pelmedex.offline.logic.message;

import com.hysd.android.platform.base.logic.ILogic;

public interface IMsgLogic extends ILogic {
    void loadMsg(int pageIndex);
    void flagRead(String id);

    int MESSAGE_GETLIST_SUCCESS=0x50000001;
    int MESSAGE_GETLIST_FAILED=0x50000002;
    int MESSAGE_FLAGREAD_SUCCESS=0x50000003;
    int MESSAGE_FLAGREAD_FAILED=0x50000004;
}
