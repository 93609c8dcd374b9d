/*
 * Process-wide holder of the kitchen config. KitchenEventReceiver reads it on every weight
 * broadcast, so a change takes effect from the next reading.
 */
package com.qn.device.out;

/**
 * des：当前生效的厨房秤配置
 */
public class KitchenConfigManager {
    private static final KitchenConfigManager INSTANCE = new KitchenConfigManager();
    private QNBleKitchenConfig config = new QNBleKitchenConfig();

    public static KitchenConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return the config in force, never null
     */
    public QNBleKitchenConfig getConfig() {
        return config;
    }

    public void setConfig(QNBleKitchenConfig config) {
        // A null argument installs a fresh config set to grams, which keeps getConfig non-null.
        this.config = config == null ? new QNBleKitchenConfig() : config;
    }
}
