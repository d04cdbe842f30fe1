package com.pelmedex.offline.shell;

import static com.pelmedex.offline.AppDriver.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** What the shell's tests share: a screen's fields, the server's records, a push message. */
final class Shell {
	private Shell() {
	}

	/** A record of the server's data (read under its lock), or null. */
	static Map<String, Object> record(StandInServer s, String table, String id) {
		Map<String, Object> db = field(s, "db");
		synchronized (db) {
			for (Object r : (List<?>) db.get(table)) {
				@SuppressWarnings("unchecked")
				Map<String, Object> m = (Map<String, Object>) r;
				if (id.equals(String.valueOf(m.get("id")))) {
					return m;
				}
			}
		}
		return null;
	}

	static List<?> table(StandInServer s, String table) {
		Map<String, Object> db = field(s, "db");
		return (List<?>) db.get(table);
	}

	/** A push message as the backend sends it: extras msgtype and id, the text as custom. */
	static UMessage push(String type, String id, String text) {
		UMessage m = new UMessage();
		m.extra = new HashMap<>();
		m.extra.put("msgtype", type);
		m.extra.put("id", id);
		m.custom = text;
		return m;
	}

	/** Asserts the intent opens the given screen and returns it. */
	static Intent opens(Class<?> screen, Intent started) {
		assertNotNull("no screen started", started);
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return started;
	}
}
