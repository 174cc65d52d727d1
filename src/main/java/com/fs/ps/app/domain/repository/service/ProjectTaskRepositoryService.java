/*
 * Puts project, task, task activity, ProjectEmployeeFavRel and notes data access behind one Spring
 * component, so callers use a single bean instead of several reactive repositories. Single-entity
 * saves, lookups and deletes go straight to the matching Crud repository. Summary, search and
 * board queries go to ProjectTaskActivitiesRepository. Most date-ranged queries pass their
 * LocalDateTime bounds through DateUtils.dayStart or dayEnd and then toStringDateTime, so the
 * repositories receive text bounds. Every method returns a Mono or Flux from a reactive
 * repository, so no query or write runs until the caller subscribes.
 */
package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.domain.model.GenericRepositoryItemInfo;
import com.fs.ps.app.domain.model.NotesModel;
import com.fs.ps.app.domain.model.project.ProjectEmployeeFavRelModel;
import com.fs.ps.app.domain.model.project.ProjectModel;
import com.fs.ps.app.domain.model.project.ProjectModel.ProjectTaskSummaryInfo;
import com.fs.ps.app.domain.model.project.TaskActivityModel;
import com.fs.ps.app.domain.model.project.TaskActivityModel.TaskActivityTaskProjectInfo;
import com.fs.ps.app.domain.model.project.TaskModel;
import com.fs.ps.app.domain.repository.reactive.DashboardRepositoryService;
import com.fs.ps.app.domain.repository.reactive.ProjectTaskActivitiesRepository;
import com.fs.ps.app.domain.repository.reactive.hrms.IAccountsCrudRepository;
import com.fs.ps.app.domain.repository.reactive.hrms.INotesCrudRepository;
import com.fs.ps.app.domain.repository.reactive.project.IProjectCrudRepository;
import com.fs.ps.app.domain.repository.reactive.project.IProjectEmployeeFavRelCrudRepository;
import com.fs.ps.app.domain.repository.reactive.project.ITaskActivityCrudRepository;
import com.fs.ps.app.domain.repository.reactive.project.ITaskCrudRepository;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
public class ProjectTaskRepositoryService extends BaseRepositoryService {
    private static final Logger log = LoggerFactory.getLogger(ProjectTaskRepositoryService.class);

    @Autowired
    private IProjectCrudRepository projectCrudRepository;

    @Autowired
    private IProjectEmployeeFavRelCrudRepository projectEmployeeFavRelCrudRepository;

    @Autowired
    private ITaskCrudRepository taskCrudRepository;

    @Autowired
    private ITaskActivityCrudRepository taskActivityCrudRepository;

    @Autowired
    private IAccountsCrudRepository accountsCrudRepository;

    @Autowired
    private INotesCrudRepository notesCrudRepository;

    /**
     * Serves every query below that returns ProjectTaskSummaryInfo, TaskInfoActivitySummaryInfo,
     * TaskActivityTaskProjectInfo or GenericRepositoryItemInfo rows rather than plain entities.
     */
    @Autowired
    private ProjectTaskActivitiesRepository projectTaskActivitiesRepository;

    @Autowired
    private DashboardRepositoryService dashboardRepositoryService;

    @Transactional
    public Mono<ProjectModel> save(ProjectModel projectModel) {
        return this.projectCrudRepository.save(projectModel);
    }
    /**
     * Emits the saved projects one by one. An empty list yields an empty Flux and writes nothing.
     */
    @Transactional
    public Flux<ProjectModel> saveAll(List<ProjectModel> newProjectModels) {
        return this.projectCrudRepository.saveAll(newProjectModels);
    }

    @Transactional
    public Mono<TaskModel> save(TaskModel taskModel) {
        return this.taskCrudRepository.save(taskModel);
    }

    @Transactional
    public Flux<TaskModel> saveAllTasks(List<TaskModel> newTaskModels) {
        return this.taskCrudRepository.saveAll(newTaskModels);
    }

    @Transactional
    public Mono<TaskActivityModel> save(TaskActivityModel taskActivityModel) {
        return this.taskActivityCrudRepository.save(taskActivityModel);
    }
    @Transactional
    public Flux<TaskActivityModel> saveAllTaskActivities(List<TaskActivityModel> newTaskActivityModels) {
        return this.taskActivityCrudRepository.saveAll(newTaskActivityModels);
    }

    /**
     * The fallback hands back the caller's own object rather than the stored row, so fields the
     * database would fill in are not read back. Errors of any other type still propagate.
     */
    @Transactional
    public Mono<ProjectEmployeeFavRelModel> save(ProjectEmployeeFavRelModel projectEmployeeFavRelModel) {
        // A relation that is stored already (one per project and employee) is no failure
        return this.projectEmployeeFavRelCrudRepository.save(projectEmployeeFavRelModel)
                .onErrorResume(DataIntegrityViolationException.class, e -> Mono.just(projectEmployeeFavRelModel));
    }


    /**
     * Completes empty with no count, so callers cannot tell whether any row matched.
     */
    public Mono<Void> deleteByProjectIdAndEmployeeId(Long projectId, Long employeeId) {
        return this.projectEmployeeFavRelCrudRepository.removeByProjectIdAndEmployeeId(projectId, employeeId);
    }

    /**
     * Yields an empty Mono, not an error, when no project has this id. findTaskById and
     * findTaskActivityById behave the same way.
     */
    public Mono<ProjectModel> findProjectById(Long projectId) {
        return this.projectCrudRepository.findById(projectId);
    }

    public Mono<TaskModel> findTaskById(Long taskId) {
        return this.taskCrudRepository.findById(taskId);
    }

    public Flux<TaskModel.TaskInfoActivitySummaryInfo> findTasks(Long projectId, List<Long> userTeamIds,
                                                                 List<Long> employeeIds) {
        return this.projectTaskActivitiesRepository.getTaskList(projectId, userTeamIds, employeeIds);
    }

    public Flux<TaskModel> listRecurrableTasks(Long projectId) {
        return this.taskCrudRepository.findRecurrableTasks(projectId);
    }

    public Mono<TaskActivityModel> findTaskActivityById(Long taskActivityId) {
        return this.taskActivityCrudRepository.findById(taskActivityId);
    }

    /**
     * Matches on the clonedFromId property, so it returns the activities whose clonedFromId equals
     * the argument, not the activity with that id. It is empty when none match.
     */
    public Flux<TaskActivityModel> findTaskActivityClonedFromId(Long taskActivityId) {
        return this.taskActivityCrudRepository.findByClonedFromId(taskActivityId);
    }

    /**
     * Ids with no matching row are left out rather than raising an error, so the result can hold
     * fewer items than the list.
     */
    public Flux<TaskActivityModel> findTaskActivitiesById(List<Long> taskActivityIds) {
        return this.taskActivityCrudRepository.findAllById(taskActivityIds);
    }
    public Mono<Void> deleteProjectById(Long id){
        return this.projectCrudRepository.removeById(id);
    }
    public Mono<Void> deleteTaskById(Long id){
        return this.taskCrudRepository.removeById(id);
    }

    public Mono<Void> deleteTaskActivityById(Long id){
        return this.taskActivityCrudRepository.removeById(id);
    }

    /**
     * Each bound goes through dayStart or dayEnd and then toStringDateTime. The repository takes
     * the two date strings first, ahead of the lists. isOnlyUserTeams is passed through unchanged.
     */
    public Flux<ProjectTaskSummaryInfo> findProjects(List<Long> userTeamIds, List<Long> employeeIds, LocalDateTime startDate, LocalDateTime endDate, boolean isOnlyUserTeams) {
        return this.projectTaskActivitiesRepository.getProjectList(DateUtils.toStringDateTime(DateUtils.dayStart(startDate)), DateUtils.toStringDateTime(DateUtils.dayEnd(endDate)), userTeamIds, employeeIds,isOnlyUserTeams);
    }

    public Flux<ProjectTaskSummaryInfo> searchProjectItems(List<Long> userTeamIds,Long employeeId,String searchField,String searchTerm,boolean isOnlyUserTeams){
        return this.projectTaskActivitiesRepository.searchProjectItems(userTeamIds,employeeId,searchField,searchTerm,isOnlyUserTeams);
    }

    public Flux<ProjectModel> searchProjects(String searchWord,List<String> fieldsToBeIncluded,Boolean isExactMatch){
        return this.projectCrudRepository.searchProjects(searchWord);
    }

    public Flux<TaskModel> searchDeliverables(String searchQuery) {
        return this.taskCrudRepository.searchDeliverables(searchQuery);
    }

    public Flux<ProjectTaskSummaryInfo> listByPurchaseOrderNumber(Long purchaseOrderNumber, List<Long> userTeamIds) {
        return this.projectTaskActivitiesRepository.getProjectListByPurchaseOrderNumber(purchaseOrderNumber, userTeamIds);
    }

    /**
     * Takes a single team id and a single employee id instead of lists, unlike findProjects. The
     * date bounds get the same dayStart/dayEnd and string conversion.
     */
    public Flux<ProjectTaskSummaryInfo> findProjectsWithTasks(Long userTeamId,Long employeeId,LocalDateTime startDate,LocalDateTime endDate,boolean isOnlyUserTeams) {
        return this.projectTaskActivitiesRepository.findProjectsWithTasks(DateUtils.toStringDateTime(DateUtils.dayStart(startDate)), DateUtils.toStringDateTime(DateUtils.dayEnd(endDate)), userTeamId,employeeId,isOnlyUserTeams);
    }
    public Flux<TaskActivityModel> save(List<TaskActivityModel> taskActivityModels) {
        return this.taskActivityCrudRepository.saveAll(taskActivityModels);
    }

    /**
     * Employee ids take precedence: when employeeIds holds anything, userTeamIds is ignored. Teams
     * are used only when there are no employee ids, and CollectionUtils treats null as empty. When
     * both lists are null or empty, every activity of the task is returned. For example,
     * employeeIds [7] with userTeamIds [3] filters by employee 7 alone.
     */
    public Flux<TaskActivityModel> findTaskActivities(Long taskId, List<Long> userTeamIds, List<Long> employeeIds) {
        if(CollectionUtils.isNotEmpty(employeeIds)) {
            return this.taskActivityCrudRepository.findTaskActivitiesByTaskIdAndEmployeeIds(taskId, employeeIds);
        } else if (CollectionUtils.isNotEmpty(userTeamIds)) {
            return this.taskActivityCrudRepository.findTaskActivitiesByTaskIdAndUserTeamsIds(taskId, userTeamIds);
        }
        return this.taskActivityCrudRepository.findByTaskId(taskId);
    }
    /**
     * Narrowed to one project, unlike the board, pending, completed and all-activities queries
     * below. It has the same team, employee and date-bound handling.
     */
    public Flux<TaskActivityTaskProjectInfo> findProjectTaskActivities(Long projectId, List<Long> userTeamIds, List<Long> employeeIds, LocalDateTime startDate, LocalDateTime endDate) {
        return this.projectTaskActivitiesRepository.findProjectTaskActivities(projectId, userTeamIds, employeeIds, DateUtils.toStringDateTime(DateUtils.dayStart(startDate)), DateUtils.toStringDateTime(DateUtils.dayEnd(endDate)));
    }

    /**
     * The pending, completed and all-activities methods share this argument shape and date
     * conversion. They differ only in the repository query they call.
     */
    public Flux<TaskActivityTaskProjectInfo> findTaskBoardActivities(List<Long> userTeamIds, List<Long> employeeIds, LocalDateTime startDate, LocalDateTime endDate) {
        return this.projectTaskActivitiesRepository.findTaskBoardActivities(userTeamIds, employeeIds, DateUtils.toStringDateTime(DateUtils.dayStart(startDate)), DateUtils.toStringDateTime(DateUtils.dayEnd(endDate)));
    }

    public Flux<TaskActivityTaskProjectInfo> findTaskPendingActivities(List<Long> userTeamIds, List<Long> employeeIds, LocalDateTime startDate, LocalDateTime endDate) {
        return this.projectTaskActivitiesRepository.findTaskPendingActivities(userTeamIds, employeeIds, DateUtils.toStringDateTime(DateUtils.dayStart(startDate)), DateUtils.toStringDateTime(DateUtils.dayEnd(endDate)));
    }

    public Flux<TaskActivityTaskProjectInfo> findTaskCompletedActivities(List<Long> userTeamIds, List<Long> employeeIds, LocalDateTime startDate, LocalDateTime endDate) {
        return this.projectTaskActivitiesRepository.findTaskCompletedActivities(userTeamIds, employeeIds, DateUtils.toStringDateTime(DateUtils.dayStart(startDate)), DateUtils.toStringDateTime(DateUtils.dayEnd(endDate)));
    }

    public Flux<GenericRepositoryItemInfo> getTaskActivityTaskProjectGenericItems(List<Long> userTeamIds, List<Long> employeeIds, LocalDateTime startDate, LocalDateTime endDate) {
        // The first repository argument is always null here, so callers cannot narrow the result
        // by it. The other arguments match the other date-ranged queries.
        return this.projectTaskActivitiesRepository.getTaskActivityTaskProjectGenericItems(null, userTeamIds, employeeIds, DateUtils.toStringDateTime(DateUtils.dayStart(startDate)), DateUtils.toStringDateTime(DateUtils.dayEnd(endDate)));
    }

    public Flux<TaskActivityTaskProjectInfo> findAllTaskActivities(List<Long> userTeamIds, List<Long> employeeIds, LocalDateTime startDate, LocalDateTime endDate) {
        return this.projectTaskActivitiesRepository.findAllTaskActivities(userTeamIds, employeeIds, DateUtils.toStringDateTime(DateUtils.dayStart(startDate)), DateUtils.toStringDateTime(DateUtils.dayEnd(endDate)));
    }

    public Mono<Void> removeNotesById(Long id) {
        return this.notesCrudRepository.removeById(id);
    }
    public Mono<NotesModel> findNotesById(Long id){
        return this.notesCrudRepository.findById(id);
    }
    /**
     * The bounds skip the dayStart/dayEnd step the other date-ranged queries apply, so they are
     * used exactly as the caller passes them. employeeId is matched against the note's creator.
     */
    public Flux<NotesModel> getNotes(Long employeeId,LocalDateTime startDate,LocalDateTime endDate){
        return this.notesCrudRepository.findByNoteDateTimeBetweenAndCreatedBy(DateUtils.toStringDateTime(startDate),DateUtils.toStringDateTime(endDate),employeeId);
    }

    public Mono<NotesModel> save(NotesModel notesModel) {
        return this.notesCrudRepository.save(notesModel);
    }

    /**
     * The dates arrive as strings and are passed on unchanged, so their format must already be
     * what the repository query expects.
     */
    public Flux<TaskActivityModel> getTaskActivityModels(String startDate,String endDate,List<String> userTaskTypes, List<Long> userTeamIds) {
        return this.taskActivityCrudRepository.findByDateTimeBetweenAndUserType(startDate,endDate,userTaskTypes,userTeamIds);
    }

    /**
     * Runs the same searchDeliverables query as searchDeliverables, so both return the same tasks
     * for the same term.
     */
    public Flux<TaskModel> searchTasks(String searchTerm) {
        return this.taskCrudRepository.searchDeliverables(searchTerm);
    }
}
