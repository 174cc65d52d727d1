package com.fs.ps.app.application.services.request.project;

import com.fs.ps.app.domain.model.project.TaskActivityModel;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@Getter
@Setter
@ToString
public class TaskActivityRequest extends TaskActivityModel.TaskActivityInfo {
    // Set when the activity is completed together with this request
    private boolean canComplete;
}
