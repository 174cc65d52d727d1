package com.fs.ps.app;

import com.fs.ps.app.config.ApplicationConfiguration;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class GenericService {

    @Autowired
    protected ApplicationConfiguration appConfig;
}
