package com.fs.ps.app.application.services.response.project;

import java.util.ArrayList;
import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Builder
@Getter
@ToString
public class SearchResultResponse {
    private MetaData metaData;

    @Builder.Default
    private List<ProjectResponseSummary> projects = new ArrayList<>();

    @Builder.Default
    private List<TaskResponse> tasks = new ArrayList<>();

    public void addProjectResults(List<ProjectResponseSummary> projectResults) {
        projects.addAll(projectResults);
    }

    public void addTasksResults(List<TaskResponse> taskResults) {
        tasks.addAll(taskResults);
    }

    @Builder
    @Getter
    @Setter
    @ToString
    public static class MetaData {
        private String searchTerm;
        private int numberOfResults;
        private long searchStartTime;
        private long searchEndTime;
    }
}
