/*
 * Single shared instance holding the QNConfig in force; getConfig returns null until setConfig is
 * called, and access is not synchronized.
 */
package sdk.core.internal.config;

import com.qn.device.out.QNConfig;

/**
 * des：当前生效的 QNConfig
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private QNConfig config;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public QNConfig getConfig() {
        return config;
    }

    public void setConfig(QNConfig config) {
        this.config = config;
    }
}
