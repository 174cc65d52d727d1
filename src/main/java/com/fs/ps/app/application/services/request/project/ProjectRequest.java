package com.fs.ps.app.application.services.request.project;

import com.fs.ps.app.domain.model.project.ProjectModel;

import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@ToString
public class ProjectRequest extends ProjectModel.ProjectInfo {

    @NoArgsConstructor
    @ToString
    public static class ProjectEstimateRequest extends ProjectModel.ProjectEstimateInfo {
    }
}
