/*
 * Holds a single flag that QNUser.isIndicateDis reads; a missing config reads as false.
 */
package com.qn.device.out;

/**
 * des：秤上指标的显示配置
 */
public class QNIndicateConfig {
    private boolean showIndicate;

    public boolean isShowIndicate() {
        return showIndicate;
    }

    public void setShowIndicate(boolean showIndicate) {
        this.showIndicate = showIndicate;
    }
}
