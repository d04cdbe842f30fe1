// Stand-in for the outside framework interface com.hysd.android.platform.base.logic.ILogic:
// the marker every logic interface extends (the bound of LogicFactory.getLogicByClass).
package com.hysd.android.platform.base.logic;

public interface ILogic {
}
