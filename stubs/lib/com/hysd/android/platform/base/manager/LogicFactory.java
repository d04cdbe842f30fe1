// Stand-in for the outside framework class com.hysd.android.platform.base.manager.LogicFactory
// (not served by any registry): a small working replacement written from the app's one caller.
package com.hysd.android.platform.base.manager;

import android.content.Context;

import com.hysd.android.platform.base.logic.ILogic;
import com.hysd.android.platform.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the logic behind an interface: x.y.IName gives class x.y.Name, made with its (Context)
 * constructor from the application context, one instance per interface. Returns null when it
 * cannot (no application yet, no such class).
 */
public class LogicFactory {
	private static final Map<Class<?>, ILogic> LOGICS = new HashMap<Class<?>, ILogic>();

	public static synchronized <T extends ILogic> T getLogicByClass(Class<T> iface) {
		ILogic logic = LOGICS.get(iface);
		if (logic == null) {
			Context context = BaseApplication.getAppContext();
			String name = iface.getName();
			int dot = name.lastIndexOf('.');
			String simple = name.substring(dot + 1);
			if (context == null || !simple.startsWith("I")) {
				return null;
			}
			try {
				Class<?> impl = Class.forName(name.substring(0, dot + 1) + simple.substring(1));
				logic = (ILogic) impl.getConstructor(Context.class).newInstance(context);
				LOGICS.put(iface, logic);
			} catch (Exception e) {
				Logger.e("LogicFactory", "no logic for " + name + ": " + e);
				return null;
			}
		}
		return iface.cast(logic);
	}
}
