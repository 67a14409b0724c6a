/*
 * Empty subclass of AvcApp, which supplies all of its behavior.
 */
package com.callalix.xf;

public class App extends com.fenvifen.base.AvcApp {
}
