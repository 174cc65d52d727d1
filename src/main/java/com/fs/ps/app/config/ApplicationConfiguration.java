package com.fs.ps.app.config;

import lombok.Getter;
import lombok.Setter;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties("fs.app")
@Getter
@Setter
public class ApplicationConfiguration {
    private String hostName;
    private String applicationName;
    private Integer maxLoginAttemptCount;
}
