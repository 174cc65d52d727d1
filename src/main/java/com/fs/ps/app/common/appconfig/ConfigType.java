package com.fs.ps.app.common.appconfig;

public enum ConfigType {
    org, role
}
