/*
 * Runs raw SQL through the R2DBC database client to read projects, tasks and task activities, and
 * turns each result row into a summary model with one of the injected row mappers. Most public
 * methods either take a prebuilt query from ReactiveQueries or hold an inline query, then bind the
 * named parameters that query uses and return the mapped rows as a Flux. The same method builds
 * the query text and its bindings, so the conditions that choose a query and the conditions that
 * choose the bindings must stay in step. Task activity lookups share one private builder that
 * appends optional filters to a base query before binding. findProjectsWithTasks also folds its
 * one-row-per-task result into one entry per project.
 */
package com.fs.ps.app.domain.repository.reactive;

import com.fs.ps.app.domain.model.GenericRepositoryItemInfo;
import com.fs.ps.app.domain.model.project.ProjectModel.ProjectTaskSummaryInfo;
import com.fs.ps.app.domain.model.project.TaskActivityModel.TaskActivityTaskProjectInfo;
import com.fs.ps.app.domain.model.project.TaskModel.TaskInfoActivitySummaryInfo;
import com.fs.ps.app.domain.model.project.TaskModel.TaskStatus;
import com.fs.ps.app.domain.repository.mapper.ProjectTaskInfoMapper;
import com.fs.ps.app.domain.repository.mapper.TaskActivityTaskProjectGenericRepositoryItemInfoMapper;
import com.fs.ps.app.domain.repository.mapper.TaskActivityTaskProjectInfoMapper;
import com.fs.ps.app.domain.repository.mapper.TaskInfoActivityMapper;
import com.fs.ps.app.domain.repository.query.ReactiveQueries;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.r2dbc.core.R2dbcEntityTemplate;
import org.springframework.r2dbc.core.DatabaseClient;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;

/**
 * Spring repository whose only state is its injected collaborators; each call builds its own
 * execute spec, so calls share no query state.
 */
@Repository
public class ProjectTaskActivitiesRepository {

    /**
     * Used only to log the final project-list query text at info level.
     */
    private static final Logger log = LoggerFactory.getLogger( ProjectTaskActivitiesRepository.class );

    /**
     * Supplies the DatabaseClient that runs every raw SQL statement in this class.
     */
    @Autowired
    private R2dbcEntityTemplate r2dbcEntityTemplate;

    /**
     * Maps rows of the task activity queries to TaskActivityTaskProjectInfo; used by
     * getTaskActivityInfo.
     */
    @Autowired
    private TaskActivityTaskProjectInfoMapper<TaskActivityTaskProjectInfo> taskActivityTaskProjectInfoMapper;

    /**
     * Maps rows of the generic-items task activity query to GenericRepositoryItemInfo; it reads
     * the same filtered spec as the activity lookups.
     */
    @Autowired
    private TaskActivityTaskProjectGenericRepositoryItemInfoMapper<GenericRepositoryItemInfo> taskActivityTaskProjectItemMapper;


    /**
     * Row mapper shared by the search, project-list and projects-with-tasks queries, so all of
     * them must return the column aliases it reads.
     */
    @Autowired
    private ProjectTaskInfoMapper projectTaskInfoMapper;

    /**
     * Maps the per-task aggregate rows built in getTaskList to TaskInfoActivitySummaryInfo.
     */
    @Autowired
    private TaskInfoActivityMapper<TaskInfoActivitySummaryInfo> taskInfoActivityMapper;

    /**
     * Passes a null purchase order number, so the full overload always takes one of its date-range
     * branches and binds startDate and endDate.
     */
    public Flux<ProjectTaskSummaryInfo> getProjectList(String startDate, String endDate, List<Long> userTeamIds, List<Long> employeeIds, boolean isOnlyUserTeams) {
        return getProjectList(startDate, endDate, userTeamIds, employeeIds, null, isOnlyUserTeams);
    }

    /**
     * Gets its query text from ReactiveQueries using the team ids and the search field and term,
     * then binds the teams and a one-element employee list built from employeeId.
     */
    public Flux<ProjectTaskSummaryInfo> searchProjectItems(List<Long> userTeamIds, Long employeeId, String searchField, String searchTerm,
                                                           boolean isOnlyUserTeams) {
        String query = ReactiveQueries.ProjectQueries.searchProjectListByUserTeamsAndSearchTerms( userTeamIds, searchField, searchTerm );
        DatabaseClient.GenericExecuteSpec spec = r2dbcEntityTemplate.getDatabaseClient().sql( query );
        spec = spec.bind( "userTeamIds", userTeamIds );
        // Binds the single employee id as a list so that it fits an IN-style list placeholder.
        spec = spec.bind( "employeeIds", List.of( employeeId) );
        return spec.map( projectTaskInfoMapper ).all();
    }

    /**
     * Picks one of five query texts: a purchase order number has priority over the date range, and
     * within each case a non-empty team list chooses the team-scoped query. Example:
     * purchaseOrderNumber null, userTeamIds [4, 5] and isOnlyUserTeams false select
     * findAllProjectListByUserTeams([4, 5]) and bind startDate, endDate and userTeamIds.
     */
    public Flux<ProjectTaskSummaryInfo> getProjectList(String startDate, String endDate, List<Long> userTeamIds, List<Long> employeeIds, Long purchaseOrderNumber, boolean isOnlyUserTeams) {
        String query;
        // A null employee list becomes [0], so the unconditional employeeIds binding below always
        // has a non-empty list to bind.
        employeeIds = Optional.ofNullable( employeeIds ).orElse( List.of( 0L ) );
        // In the purchase order branches no date parameters are bound, so the dates may be null on
        // this path.
        if ( Objects.nonNull( purchaseOrderNumber ) ) {
            if ( CollectionUtils.isNotEmpty( userTeamIds ) ) {
                query = ReactiveQueries.ProjectQueries.findProjectListByPurchaseOrderNumber( userTeamIds, purchaseOrderNumber );
            } else {
                query = ReactiveQueries.ProjectQueries.findProjectListByPurchaseOrderNumber( purchaseOrderNumber );
            }
        } else if ( CollectionUtils.isNotEmpty( userTeamIds ) ) {
            // isOnlyUserTeams is read only here; it has no effect in the purchase order or no-team
            // branches.
            if( isOnlyUserTeams ){
                query = ReactiveQueries.ProjectQueries.findProjectListByUserTeams( userTeamIds );
            }
            else {
                query = ReactiveQueries.ProjectQueries.findAllProjectListByUserTeams( userTeamIds );
            }
        } else {
            // Fallback when there are no teams and no purchase order: one row per project with
            // activity sums in minutes, hours rounded as actualHours, completed and total distinct
            // task counts, the caller's favorite flag and comma-joined task, team and contributor
            // ids. The date filter keeps a project whose estimated start lies in the range, whose
            // span covers the whole range, or whose estimated completion lies in the range; for a
            // range of 10 to 20, a project from 5 to 25 passes by the second test. shared is 0
            // when the project has no team restriction and 1 otherwise.
            query =
                    "SELECT fspm.id, fspm.name, fspm.code, fspm.order_book_ref_no as orderBookRefNo, fspm.proposal_no as proposalNo, fspm.sub_type as projectSubType, fspm" +
                            ".type, fspm.account_name as " +
                            "accountName, fspm.team_name as teamName, fspm.client_name as clientName, fspm.client_partner as clientPartner, " +
                            "fspm.category as category, fspm.project_location as projectLocation, fspm.created_date as " +
                            "createdDate, fspm.created_by as createdBy, " +
                            "fspm.modified_by as modifiedBy, fspm.last_modified_date as lastModifiedDate, fspm.est_start_time as estimatedStartTime, fspm" +
                            ".est_completion_time as " +
                            "estimatedCompletionTime, " +
                            "fspm.status, fspm.user_team_id as projectOwnerUserTeamId, fspm.owner as projectOwner, fspm.archived as archived, fspm.est_hours as " +
                            "estHours," +
                            "fspm.est_tool_hours as estToolHours," +
                            "fspm.est_cost as estCost," +
                            "fspm.est_hourly_rate as estHourlyRate," +
                            "fspm.product_name as productName," +
                            "fspm.capex_opex as capexOpex," +
                            "    CASE" +
                            "        WHEN  fspm.restricted_by_user_team_ids IS NULL THEN 0" +
                            "        ELSE 1" +
                            "    END AS shared," +
                            "    fspm.restricted_by_user_ids  AS restrictedByEmployeeIds," +
                            "    fspm.restricted_by_user_skills  AS restrictedByEmployeeSkills," +
                            "    fspm.restricted_by_user_team_ids " +
                            " AS restrictedByUserTeamIds," +
                            " sum(case when (fstam.task_activity_type = 'BILLABLE' and fstam.recorded_end_time is not null) then fstam.duration_mins else 0 " +
                            "end) as billableHours," +
                            " sum(case when (fstam.task_activity_type != 'BILLABLE' and fstam.recorded_end_time is not null) then fstam.duration_mins else 0 " +
                            "end) as nonBillableHours," +
                            "round(sum(case when fstam.recorded_end_time is not null then fstam.duration_mins else 0 end) / 60 ,0) as actualHours," +
                            "count(distinct case when (fstm.status = 'COMPLETED') then fstm.id end) as completedTaskCount,count(distinct fstm.id) taskTotalCount," +
                            "tpefrm.favorite as favorite," +
                            " GROUP_CONCAT(distinct fstm.id) as taskIds, " +
                            "GROUP_CONCAT(distinct fstm.user_team_id) as availableUserTeamsIds, " +
                            "GROUP_CONCAT(distinct fstam.employee_id) as contributors from fs_project_model fspm left join " +
                            "fs_task_model " +
                            "fstm on fspm.id  = fstm" +
                            ".project_id and (fstm.deleted = 0 or fstm.deleted is null ) left join fs_task_activity_model fstam on fstm.id = fstam.task_id and (fstam" +
                            ".deleted " +
                            "= 0 or fstam.deleted is null) left join fs_project_employee_fav_model tpefrm on (fspm.id = tpefrm.project_id and tpefrm.employee_id " +
                            "in (:employeeIds)) where " +
                            "fspm.deleted = 0  " +
                            "and ((fspm.est_start_time >=:startDate and fspm.est_start_time <=:endDate) or (fspm.est_start_time <=:startDate and fspm" +
                            ".est_completion_time >=" +
                            ":endDate) or (fspm.est_completion_time >=:startDate and fspm.est_completion_time <=:endDate))  and fstam.employee_id in " +
                            "(:employeeIds1)  group by " +
                            "fspm.id";
        }

        // Built only after the query text is fixed, because the bindings below depend on which
        // branch produced it.
        DatabaseClient.GenericExecuteSpec spec = r2dbcEntityTemplate.getDatabaseClient().sql( query );

        // The date-range branches are exactly those without a purchase order, so the dates are
        // bound only here.
        if ( Objects.isNull( purchaseOrderNumber ) ) {
            spec = spec.bind( "startDate", startDate );
            spec = spec.bind( "endDate", endDate );
            // This mirrors the query choice: team-scoped queries get userTeamIds, and the inline
            // fallback gets its contributor filter list under the separate name employeeIds1.
            if ( CollectionUtils.isNotEmpty( userTeamIds ) ) {
                spec = spec.bind( "userTeamIds", userTeamIds );
            } else {
                // The same employee list is bound under two names because the inline query uses it
                // in two places, once for the favorites join and once for the contributor filter.
                spec = spec.bind( "employeeIds1", employeeIds );
            }
        } else {
            if ( CollectionUtils.isNotEmpty( userTeamIds ) ) {
                spec = spec.bind( "userTeamIds", userTeamIds );
            }
        }

        // Bound in every branch, with the [0] default when the caller passed no employees.
        spec = spec.bind( "employeeIds", employeeIds );
        log.info( "Query : " + query );

        // Each result row becomes one ProjectTaskSummaryInfo through the shared project mapper.
        return spec.map( projectTaskInfoMapper ).all();
    }

    /**
     * Runs the purchase order branch of getProjectList with no dates and no employees; employees
     * default to [0], and the team list alone decides between the two purchase order queries.
     */
    public Flux<ProjectTaskSummaryInfo> getProjectListByPurchaseOrderNumber(Long purchaseOrderNumber, List<Long> userTeamIds) {
        return getProjectList( null, null, userTeamIds, null, purchaseOrderNumber, false );
    }

    /**
     * Reads in-progress, non-archived, non-deleted projects joined to their in-progress,
     * non-deleted tasks, one row per task, where both the project and the task overlap the date
     * range and the employee is not excluded by either one's user restriction list. With
     * isOnlyUserTeams the team must appear in the task's or the project's team restriction, or own
     * the task. Otherwise the team must appear in each team restriction that is set, and a null
     * restriction lets any team through.
     */
    public Flux<ProjectTaskSummaryInfo> findProjectsWithTasks(String startDate, String endDate, Long userTeamId, Long employeeId, boolean isOnlyUserTeams) {
        DatabaseClient.GenericExecuteSpec spec = r2dbcEntityTemplate.getDatabaseClient().sql( isOnlyUserTeams
                ? "SELECT fspm.id, fspm.name, fspm.code, fspm.order_book_ref_no as orderBookRefNo, fspm.proposal_no as proposalNo, fspm.sub_type as projectSubType, fspm.type, fspm.account_name as accountName, fspm.team_name as teamName, fspm.client_name as clientName, fspm.client_partner as clientPartner, fspm.category as category, fspm.project_location as projectLocation, fspm.created_date as createdDate, fspm.created_by as createdBy, fspm.modified_by as modifiedBy, fspm.last_modified_date as lastModifiedDate, fspm.est_start_time as estimatedStartTime, fspm.est_completion_time as estimatedCompletionTime, fspm.status, fspm.user_team_id as projectOwnerUserTeamId, fspm.owner as projectOwner, fspm.archived as archived, fspm.est_hours as estHours,fspm.est_tool_hours as estToolHours,fspm.est_cost as estCost,fspm.est_hourly_rate as estHourlyRate,fspm.product_name as productName,fspm.capex_opex as capexOpex,    CASE        WHEN  fspm.restricted_by_user_team_ids IS NULL THEN 0        ELSE 1    END AS shared,    fspm.restricted_by_user_ids  AS restrictedByEmployeeIds,    fspm.restricted_by_user_skills  AS restrictedByEmployeeSkills,    fspm.restricted_by_user_team_ids  AS restrictedByUserTeamIds,     fstm.id AS taskId,    fstm.name AS taskName,    fstm.service_line AS taskServiceLine,    fstm.task_category AS taskCategory,    fstm.created_date AS taskCreatedDate,    fstm.est_start_time AS taskEstStartTime,    fstm.est_completion_time AS taskEstCompletionTime,    fstm.duration AS taskEstDuration,    fstm.status AS taskStatus,    fstm.user_team_id AS taskOwnerUserTeamId,    fstm.restricted_by_user_ids AS taskRestrictedByEmployeeIds,    fstm.restricted_by_user_skills AS taskRestrictedByEmployeeSkills,    fstm.restricted_by_user_team_ids AS taskRestrictedByUserTeamIds    FROM    fs_task_model fstm        LEFT JOIN    fs_project_model fspm    ON fspm.id = fstm.project_id WHERE      fspm.status in ('INPROGRESS') AND       fstm.status in ('INPROGRESS')      AND fspm.archived = 0      AND fspm.deleted = 0      AND fstm.deleted = 0              AND ((fspm.est_start_time >=:startDate and fspm.est_start_time <=:endDate) or (fspm.est_start_time <=:startDate and fspm.est_completion_time >=:endDate) or (fspm.est_completion_time >=:startDate and fspm.est_completion_time <=:endDate))    AND ((fstm.est_start_time >=:startDate and fstm.est_start_time <=:endDate) or (fstm.est_start_time <=:startDate and fstm.est_completion_time >=:endDate) or (fstm.est_completion_time >=:startDate and fstm.est_completion_time <=:endDate))        AND (FIND_IN_SET(:employeeId, fspm.restricted_by_user_ids)         OR fspm.restricted_by_user_ids IS NULL)         AND (FIND_IN_SET(:employeeId, fstm.restricted_by_user_ids)         OR fstm.restricted_by_user_ids IS NULL)         AND (FIND_IN_SET(:userTeamId,             fstm.restricted_by_user_team_ids)         OR FIND_IN_SET(:userTeamId,             fspm.restricted_by_user_team_ids)        OR fstm.user_team_id in (:userTeamId))"
                : "SELECT fspm.id, fspm.name, fspm.code, fspm.order_book_ref_no as orderBookRefNo, fspm.proposal_no as proposalNo, fspm.sub_type as projectSubType, fspm.type, fspm.account_name as accountName, fspm.team_name as teamName, fspm.client_name as clientName, fspm.client_partner as clientPartner, fspm.category as category, fspm.project_location as projectLocation, fspm.created_date as createdDate, fspm.created_by as createdBy, fspm.modified_by as modifiedBy, fspm.last_modified_date as lastModifiedDate, fspm.est_start_time as estimatedStartTime, fspm.est_completion_time as estimatedCompletionTime, fspm.status, fspm.user_team_id as projectOwnerUserTeamId, fspm.owner as projectOwner, fspm.archived as archived, fspm.est_hours as estHours,fspm.est_tool_hours as estToolHours,fspm.est_cost as estCost,fspm.est_hourly_rate as estHourlyRate,fspm.product_name as productName,fspm.capex_opex as capexOpex,    CASE        WHEN  fspm.restricted_by_user_team_ids IS NULL THEN 0        ELSE 1    END AS shared,    fspm.restricted_by_user_ids  AS restrictedByEmployeeIds,    fspm.restricted_by_user_skills  AS restrictedByEmployeeSkills,    fspm.restricted_by_user_team_ids  AS restrictedByUserTeamIds,     fstm.id AS taskId,    fstm.name AS taskName,    fstm.service_line AS taskServiceLine,    fstm.task_category AS taskCategory,    fstm.created_date AS taskCreatedDate,    fstm.est_start_time AS taskEstStartTime,    fstm.est_completion_time AS taskEstCompletionTime,    fstm.duration AS taskEstDuration,    fstm.status AS taskStatus,    fstm.user_team_id AS taskOwnerUserTeamId,    fstm.restricted_by_user_ids AS taskRestrictedByEmployeeIds,    fstm.restricted_by_user_skills AS taskRestrictedByEmployeeSkills,    fstm.restricted_by_user_team_ids AS taskRestrictedByUserTeamIds    FROM    fs_task_model fstm        LEFT JOIN    fs_project_model fspm    ON fspm.id = fstm.project_id WHERE      fspm.status in ('INPROGRESS') AND       fstm.status in ('INPROGRESS')      AND fspm.archived = 0      AND fspm.deleted = 0      AND fstm.deleted = 0              AND ((fspm.est_start_time >=:startDate and fspm.est_start_time <=:endDate) or (fspm.est_start_time <=:startDate and fspm.est_completion_time >=:endDate) or (fspm.est_completion_time >=:startDate and fspm.est_completion_time <=:endDate))    AND ((fstm.est_start_time >=:startDate and fstm.est_start_time <=:endDate) or (fstm.est_start_time <=:startDate and fstm.est_completion_time >=:endDate) or (fstm.est_completion_time >=:startDate and fstm.est_completion_time <=:endDate))        AND (FIND_IN_SET(:employeeId, fspm.restricted_by_user_ids)         OR fspm.restricted_by_user_ids IS NULL)         AND (FIND_IN_SET(:employeeId, fstm.restricted_by_user_ids)         OR fstm.restricted_by_user_ids IS NULL)           AND (FIND_IN_SET(:userTeamId,             fstm.restricted_by_user_team_ids)         OR fstm.restricted_by_user_team_ids IS NULL)         AND (FIND_IN_SET(:userTeamId,             fspm.restricted_by_user_team_ids)         OR fspm.restricted_by_user_team_ids IS NULL) " );
        // Both query texts use the same four named parameters, so these bindings hold for either
        // choice.
        spec = spec.bind( "startDate", startDate );
        spec = spec.bind( "endDate", endDate );
        // employeeId and userTeamId are single values read by FIND_IN_SET, which matches them
        // against comma-separated id lists stored in the restriction columns.
        spec = spec.bind( "employeeId", employeeId );
        spec = spec.bind( "userTeamId", userTeamId );

        // one row per task: merge the rows of each project into a single entry
        return spec.map( projectTaskInfoMapper ).all().switchIfEmpty(Flux.empty()).collectList().map( projectTaskInfos -> {
            // Keyed by project id; the first row seen for a project becomes the kept entry, and
            // later rows only add their tasks to it.
            Map<Long, ProjectTaskSummaryInfo> projectInfoMap = new HashMap<>();
            // All rows are collected into a list first, so nothing is emitted until the query has
            // finished and the whole result sits in memory.
            for ( ProjectTaskSummaryInfo projectTaskSummaryInfo : projectTaskInfos ) {
                ProjectTaskSummaryInfo tmpProjectTaskSummaryInfo = projectInfoMap.get( projectTaskSummaryInfo.getId() );
                if ( Objects.isNull( tmpProjectTaskSummaryInfo ) ) {
                    tmpProjectTaskSummaryInfo = projectTaskSummaryInfo;
                    projectInfoMap.put( projectTaskSummaryInfo.getId(), projectTaskSummaryInfo );
                }
                // A row with no task list adds nothing; the first task list found is replaced by a
                // new set before merging, so the kept entry ends up with a HashSet of tasks.
                if ( Objects.nonNull( projectTaskSummaryInfo.getTaskInfoList() ) ) {
                    if ( Objects.isNull( tmpProjectTaskSummaryInfo.getTaskInfoList() ) ) {
                        tmpProjectTaskSummaryInfo.setTaskInfoList( new HashSet<>() );
                    }
                    // Example: rows (project 7, task A), (7, B), (9, C) give two entries, project
                    // 7 with tasks {A, B} and project 9 with {C}; the set removes tasks that
                    // compare equal.
                    tmpProjectTaskSummaryInfo.getTaskInfoList().addAll( projectTaskSummaryInfo.getTaskInfoList() );
                }
            }
            // HashMap values carry no order, so projects come out in an order unrelated to the row
            // order of the query.
            return projectInfoMap.values();
        } ).flatMapMany( Flux::fromIterable );
    }

    /**
     * Same base query as findAllTaskActivities; the only difference is that the project id adds a
     * project filter to it.
     */
    public Flux<TaskActivityTaskProjectInfo> findProjectTaskActivities(Long projectId, List<Long> userTeamIds, List<Long> employeeIds, String startDate, String endDate) {
        String query = ReactiveQueries.TaskActivityQueries.findAllTaskActivities;
        return getTaskActivityInfo( projectId, userTeamIds, employeeIds, startDate, endDate, query );
    }

    /**
     * Passes a null project id, so only the employee and team filters are appended when their
     * lists are non-empty.
     */
    public Flux<TaskActivityTaskProjectInfo> findAllTaskActivities(List<Long> userTeamIds, List<Long> employeeIds, String startDate, String endDate) {
        String query = ReactiveQueries.TaskActivityQueries.findAllTaskActivities;
        return getTaskActivityInfo( null, userTeamIds, employeeIds, startDate, endDate, query );
    }

    /**
     * Keeps activities whose status is neither COMPLETED nor CLOSED, after the database query. A
     * null or unknown status is not in that list, so such rows count as pending.
     */
    public Flux<TaskActivityTaskProjectInfo> findTaskPendingActivities(List<Long> userTeamIds, List<Long> employeeIds, String startDate, String endDate) {
        return findAllTaskActivities( userTeamIds, employeeIds, startDate, endDate ).filter(
                taskActivityTaskProjectInfo -> !List.of( TaskStatus.COMPLETED.toString(), TaskStatus.CLOSED.toString() ).contains( taskActivityTaskProjectInfo.getStatus() ) );
    }

    /**
     * The complement of findTaskPendingActivities over the same query: only COMPLETED or CLOSED
     * statuses pass, so a null status is dropped here.
     */
    public Flux<TaskActivityTaskProjectInfo> findTaskCompletedActivities(List<Long> userTeamIds, List<Long> employeeIds, String startDate, String endDate) {
        return findAllTaskActivities( userTeamIds, employeeIds, startDate, endDate ).filter(
                taskActivityTaskProjectInfo -> List.of( TaskStatus.COMPLETED.toString(), TaskStatus.CLOSED.toString() ).contains( taskActivityTaskProjectInfo.getStatus() ) );
    }

    /**
     * Uses the task board base query with no project filter; the optional employee and team
     * filters are added the same way as for the other activity lookups.
     */
    public Flux<TaskActivityTaskProjectInfo> findTaskBoardActivities(List<Long> userTeamIds, List<Long> employeeIds, String startDate, String endDate) {
        String query = ReactiveQueries.TaskActivityQueries.findTaskBoardActivities;
        return getTaskActivityInfo( null, userTeamIds, employeeIds, startDate, endDate, query );
    }

    /**
     * Adds mapping to TaskActivityTaskProjectInfo on top of the shared filtered spec.
     */
    private Flux<TaskActivityTaskProjectInfo> getTaskActivityInfo(Long projectId, List<Long> userTeamIds, List<Long> employeeIds, String startDate, String endDate, String query) {
        return getTaskActivityInfoGenericExecuteSpec( projectId, userTeamIds, employeeIds, startDate, endDate, query ).map( taskActivityTaskProjectInfoMapper ).all();
    }

    /**
     * Same filters and bindings as the activity lookups, but with the generic-items base query and
     * mapper.
     */
    public Flux<GenericRepositoryItemInfo> getTaskActivityTaskProjectGenericItems(Long projectId, List<Long> userTeamIds, List<Long> employeeIds, String startDate, String endDate) {
        String query = ReactiveQueries.TaskActivityQueries.findTaskActivityTaskProjectGenericItems;
        return getTaskActivityInfoGenericExecuteSpec( projectId, userTeamIds, employeeIds, startDate, endDate, query ).map( taskActivityTaskProjectItemMapper ).all();
    }

    /**
     * Appends each optional filter as " and ...", so the base query must end where another AND
     * condition can follow. Each placeholder is bound only under the same test that appended it,
     * which keeps the query text and the bindings in step.
     */
    private DatabaseClient.GenericExecuteSpec getTaskActivityInfoGenericExecuteSpec(Long projectId, List<Long> userTeamIds, List<Long> employeeIds, String startDate, String endDate, String query) {
        if ( Objects.nonNull( projectId ) ) {
            // The project filter is on the task table, while the employee and team filters below
            // are on the activity table.
            query = query.concat( " and fstm.project_id in (:projectId)" );
        }

        // An empty or null list adds no clause, so that dimension is left unfiltered rather than
        // matching nothing.
        if ( CollectionUtils.isNotEmpty( employeeIds ) ) {
            query = query.concat( " and fstam.employee_id in (:employeeIds)" );
        }
        if ( CollectionUtils.isNotEmpty( userTeamIds ) ) {
            query = query.concat( " and fstam.user_team_id in (:userTeamIds) " );
        }

        DatabaseClient.GenericExecuteSpec spec = r2dbcEntityTemplate.getDatabaseClient().sql( query );
        // The dates are bound in every case, whatever filters were appended.
        spec = spec.bind( "startDate", startDate );
        spec = spec.bind( "endDate", endDate );
        if ( CollectionUtils.isNotEmpty( userTeamIds ) ) {
            spec = spec.bind( "userTeamIds", userTeamIds );
        }
        if ( Objects.nonNull( projectId ) ) {
            spec = spec.bind( "projectId", projectId );
        }

        if ( CollectionUtils.isNotEmpty( employeeIds ) ) {
            spec = spec.bind( "employeeIds", employeeIds );
        }
        return spec;
    }

    /**
     * Returns one aggregate row per task of the project. The base query covers all tasks; a
     * non-empty employee list replaces it with an owner-or-contributor filter, and only when there
     * are no employees does a non-empty team list replace it with a team filter. Sums are in
     * minutes and actualHours is rounded whole hours: 150 minutes gives 2.5, which MySQL ROUND
     * with 0 decimals turns into 3.
     */
    public Flux<TaskInfoActivitySummaryInfo> getTaskList(Long projectId, List<Long> userTeamIds, List<Long> employeeIds) {

        // The LEFT JOIN and the "fstam.deleted is null" test keep tasks that have no activities.
        // Such a task yields one row of nulls on the activity side, so COUNT(fstam.id) is 0, both
        // sums are 0 and the employee id list is null.
        String query =
                "SELECT " +
                        "    fstm.id," +
                        "    fstm.name," +
                        "    fstm.created_date as createdDate," +
                        "    fstm.est_start_time as estStartTime," +
                        "    fstm.duration," +
                        "    fstm.est_completion_time as estCompletionTime," +
                        "    fstm.status," +
                        "    fstm.active, " +
                        "    fstm.deleted," +
                        "    fstm.user_team_id as userTeamId," +
                        "    SUM(CASE" +
                        "        WHEN" +
                        "            (fstam.task_activity_type = 'BILLABLE'" +
                        "                AND fstam.recorded_end_time IS NOT NULL)" +
                        "        THEN" +
                        "            fstam.duration_mins" +
                        "        ELSE 0" +
                        "    END) AS billableHours," +
                        "    SUM(CASE" +
                        "        WHEN" +
                        "            (fstam.task_activity_type != 'BILLABLE'" +
                        "                AND fstam.recorded_end_time IS NOT NULL)" +
                        "        THEN" +
                        "            fstam.duration_mins" +
                        "        ELSE 0" +
                        "    END) AS nonBillableHours," +
                        "    ROUND(SUM(CASE" +
                        "                WHEN fstam.recorded_end_time IS NOT NULL THEN fstam.duration_mins" +
                        "                ELSE 0" +
                        "            END) / 60," +
                        "            0) AS actualHours," +
                        "    SUM(CASE" +
                        "        WHEN (fstam.status = 'COMPLETED') THEN 1" +
                        "        ELSE 0" +
                        "    END) AS completedTaskActivityCount," +
                        "    COUNT(fstam.id) taskActivityTotalCount," +
                        "    GROUP_CONCAT(DISTINCT fstam.employee_id) AS taskActivityEmployeeIds" +
                        "    FROM" +
                        "    fs_task_model fstm" +
                        "        LEFT JOIN" +
                        "    fs_task_activity_model fstam ON fstm.id = fstam.task_id  WHERE fstm" +
                        ".project_id=:projectId and fstm.deleted=0 and (fstam.deleted=0 or fstam.deleted is null) GROUP BY fstm.id";

        // Employees take priority; when both lists are given the team list is ignored.
        if ( CollectionUtils.isNotEmpty( employeeIds ) ) {

            // A task passes if its owner is in the list or any of its activities was logged by an
            // employee in the list. Because the filter is in WHERE, the sums then cover only the
            // matching activity rows, plus every activity of tasks the listed employees own.
            query =
                    "SELECT " +
                            "    fstm.id," +
                            "    fstm.name," +
                            "    fstm.created_date as createdDate," +
                            "    fstm.est_start_time as estStartTime," +
                            "    fstm.duration," +
                            "    fstm.est_completion_time as estCompletionTime," +
                            "    fstm.status," +
                            "    fstm.active, " +
                            "    fstm.deleted," +
                            "    fstm.user_team_id as userTeamId," +
                            "    SUM(CASE" +
                            "        WHEN" +
                            "            (fstam.task_activity_type = 'BILLABLE'" +
                            "                AND fstam.recorded_end_time IS NOT NULL)" +
                            "        THEN" +
                            "            fstam.duration_mins" +
                            "        ELSE 0" +
                            "    END) AS billableHours," +
                            "    SUM(CASE" +
                            "        WHEN" +
                            "            (fstam.task_activity_type != 'BILLABLE'" +
                            "                AND fstam.recorded_end_time IS NOT NULL)" +
                            "        THEN" +
                            "            fstam.duration_mins" +
                            "        ELSE 0" +
                            "    END) AS nonBillableHours," +
                            "    ROUND(SUM(CASE" +
                            "                WHEN fstam.recorded_end_time IS NOT NULL THEN fstam.duration_mins" +
                            "                ELSE 0" +
                            "            END) / 60," +
                            "            0) AS actualHours," +
                            "    SUM(CASE" +
                            "        WHEN (fstam.status = 'COMPLETED') THEN 1" +
                            "        ELSE 0" +
                            "    END) AS completedTaskActivityCount," +
                            "    COUNT(fstam.id) taskActivityTotalCount," +
                            "    GROUP_CONCAT(DISTINCT fstam.employee_id) AS taskActivityEmployeeIds" +
                            "    FROM" +
                            "    fs_task_model fstm" +
                            "        LEFT JOIN" +
                            "    fs_task_activity_model fstam ON fstm.id = fstam.task_id  WHERE fstm" +
                            ".project_id=:projectId and fstm.deleted=0 and (fstam.deleted=0 or fstam.deleted is null) and (fstm.task_owner in (:taskOwners) or  fstam" +
                            ".employee_id in (:employeeIds)) GROUP BY " +
                            "fstm.id";
        } else if ( CollectionUtils.isNotEmpty( userTeamIds ) ) {

            // A task passes if it belongs to one of the teams or has an activity recorded under
            // one of them; the list is used twice under two placeholder names, userTeamIds1 and
            // userTeamIds2.
            query =
                    "SELECT " +
                            "    fstm.id," +
                            "    fstm.name," +
                            "    fstm.created_date as createdDate," +
                            "    fstm.est_start_time as estStartTime," +
                            "    fstm.duration," +
                            "    fstm.est_completion_time as estCompletionTime," +
                            "    fstm.status," +
                            "    fstm.active, " +
                            "    fstm.deleted," +
                            "    fstm.user_team_id as userTeamId," +
                            "    SUM(CASE" +
                            "        WHEN" +
                            "            (fstam.task_activity_type = 'BILLABLE'" +
                            "                AND fstam.recorded_end_time IS NOT NULL)" +
                            "        THEN" +
                            "            fstam.duration_mins" +
                            "        ELSE 0" +
                            "    END) AS billableHours," +
                            "    SUM(CASE" +
                            "        WHEN" +
                            "            (fstam.task_activity_type != 'BILLABLE'" +
                            "                AND fstam.recorded_end_time IS NOT NULL)" +
                            "        THEN" +
                            "            fstam.duration_mins" +
                            "        ELSE 0" +
                            "    END) AS nonBillableHours," +
                            "    ROUND(SUM(CASE" +
                            "                WHEN fstam.recorded_end_time IS NOT NULL THEN fstam.duration_mins" +
                            "                ELSE 0" +
                            "            END) / 60," +
                            "            0) AS actualHours," +
                            "    SUM(CASE" +
                            "        WHEN (fstam.status = 'COMPLETED') THEN 1" +
                            "        ELSE 0" +
                            "    END) AS completedTaskActivityCount," +
                            "    COUNT(fstam.id) taskActivityTotalCount," +
                            "    GROUP_CONCAT(DISTINCT fstam.employee_id) AS taskActivityEmployeeIds" +
                            "    FROM" +
                            "    fs_task_model fstm" +
                            "        LEFT JOIN" +
                            "    fs_task_activity_model fstam ON fstm.id = fstam.task_id  WHERE fstm" +
                            ".project_id=:projectId and fstm.deleted=0 and (fstam.deleted=0 or fstam.deleted is null) and (fstm.user_team_id in (:userTeamIds1) or  fstam" +
                            ".user_team_id in " +
                            "(:userTeamIds2)) GROUP BY " +
                            "fstm.id";
        }

        // Built after the query text is chosen; the branches below bind exactly the placeholders
        // of that text.
        DatabaseClient.GenericExecuteSpec spec = r2dbcEntityTemplate.getDatabaseClient().sql( query );
        // projectId is bound in all three variants because each one filters on fstm.project_id.
        spec = spec.bind( "projectId", projectId );
        if ( CollectionUtils.isNotEmpty( employeeIds ) ) {
            spec = spec.bind( "employeeIds", employeeIds );
            // The same employee list serves both the task owner test and the activity employee
            // test.
            spec = spec.bind( "taskOwners", employeeIds );
        } else if ( CollectionUtils.isNotEmpty( userTeamIds ) ) {
            spec = spec.bind( "userTeamIds1", userTeamIds );
            // The same team list serves both the task team test and the activity team test.
            spec = spec.bind( "userTeamIds2", userTeamIds );
        }

        // Each per-task aggregate row becomes one TaskInfoActivitySummaryInfo; a project with no
        // non-deleted tasks yields an empty Flux.
        return spec.map( taskInfoActivityMapper ).all();
    }
}
