/*
 * Converts task-board requests into domain models and models into responses. The one-argument
 * request overload starts from an empty model and hands it to the two-argument overload, so
 * creation and update share one copy path. Every result is finished by the inherited
 * BaseMapper.map together with its source object.
 */
package com.fs.ps.app.application.services.mapper;

import com.fs.ps.app.application.services.request.project.TaskBoardRequest;
import com.fs.ps.app.application.services.response.project.TaskBoardResponse;
import com.fs.ps.app.domain.model.project.TaskBoardModel;

import org.springframework.stereotype.Component;

@Component
public class TaskBoardMapper extends BaseMapper {
    public TaskBoardModel map(TaskBoardRequest taskBoardRequest){
        TaskBoardModel taskBoardModel = TaskBoardModel.builder().build();
        return map(taskBoardRequest, taskBoardModel);
    }

    /**
     * Starts from the existing model's builder, so fields the request does not carry, such as
     * active, keep their stored values. The request's employee map info must be non-null, because
     * getEmployees is called on it directly.
     */
    public TaskBoardModel map(TaskBoardRequest taskBoardRequest, TaskBoardModel existingTaskBoardModel){
        TaskBoardModel taskBoardModel = existingTaskBoardModel.toBuilder().
                name(taskBoardRequest.getName()).
                description(taskBoardRequest.getDescription()).employeeMapInfo(TaskBoardModel.EmployeeMapInfo.builder().employees(taskBoardRequest.getEmployeeMapInfo().getEmployees()).build()).
                build();
        return super.map(taskBoardModel, taskBoardRequest);
    }

    /**
     * The model's employee map info must also be non-null. Here active is read from the model,
     * which is the value that the request mapping leaves untouched.
     */
    public TaskBoardResponse map(TaskBoardModel taskBoardModel){
        TaskBoardResponse taskBoardResponse = TaskBoardResponse.builder().
                name(taskBoardModel.getName())
                .active(taskBoardModel.getActive())
                .description(taskBoardModel.getDescription())
                .employeeMapInfo(TaskBoardModel.EmployeeMapInfo.builder().employees(taskBoardModel.getEmployeeMapInfo().getEmployees()).build()).build();

        return super.map(taskBoardResponse, taskBoardModel);
    }
}
