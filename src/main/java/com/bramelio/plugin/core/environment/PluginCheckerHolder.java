/*
 * Holds the shared PluginChecker, which the JVM creates the first time this holder class is used.
 */
package com.bramelio.plugin.core.environment;

final class PluginCheckerHolder {
	static final PluginChecker INSTANCE = new PluginChecker();
}
