package com.tm.monitoring;

import com.tm.data.prefs.LocalPreferences;

/**
 * Acts on the versions the upload server announces in its answers: a newer configuration is
 * loaded again, and the announced task definition is remembered.
 */
public final class ConfigController {
    public void updateConfig(long version) {
        CoreConfig config = Monitor.getConfig();
        LocalPreferences.getPreferences().edit().putLong("config.version.remote", version).apply();
        if (config != null && version > config.getVersion()) {
            Monitor.refreshConfig();
        }
    }

    public void updateTaskDefinition(long taskDefinition) {
        LocalPreferences.getPreferences().edit().putLong("taskdef.version", taskDefinition).apply();
    }
}
