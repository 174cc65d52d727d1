package com.fs.ps.app.application.services.request.user;

import com.fs.ps.app.domain.model.AppConfigModel;

import lombok.NoArgsConstructor;
import lombok.ToString;

@NoArgsConstructor
@ToString
public class ApplicationConfigRequest extends AppConfigModel.AppConfig {
}
