/*
 * Holds the SQL text, as string constants and string-building static methods, that the repository
 * layer runs against the fs_* tables in the MySQL dialect (FIND_IN_SET, GROUP_CONCAT and DATE_ADD
 * are MySQL functions). Each nested class groups the statements for one table or feature, and most
 * are fixed strings with named placeholders such as :itemId, :teamIds or :startDate that the
 * caller binds before running them. The project list builders in ProjectQueries splice values into
 * the text at call time, using the private helpers for FIND_IN_SET chains, column-name filtering
 * and literal escaping. The constants are evaluated once, when their nested class is initialised,
 * and the builder methods assemble a fresh string on each call.
 */
package com.fs.ps.app.domain.repository.query;

import com.fs.ps.app.domain.utils.RepositoryUtils;

import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Acts only as a namespace: every field, method and nested class in it is static, so nothing needs
 * an instance.
 */
public final class ReactiveQueries {

    /**
     * Builds an OR chain of FIND_IN_SET tests, one per id, against a column that stores a
     * comma-separated id list; the chain is true when the column holds any of the ids. The ids are
     * written into the text as numbers, not bound as parameters. A null list throws
     * NullPointerException from stream(), and a null element prints as null. An empty list returns
     * an empty string, so each caller wraps the result in parentheses and must pass at least one
     * id to leave a term before its first OR.
     */
    @NotNull
    private static String getFindInSetWithAList(List<Long> listOfIds, String columnName) {
        // For ids [3, 7] and column fspm.restricted_by_user_team_ids this yields "FIND_IN_SET(3,
        // fspm.restricted_by_user_team_ids) OR FIND_IN_SET(7, fspm.restricted_by_user_team_ids)";
        // Collectors.joining puts " OR " only between entries, so a single id gives one test with
        // no OR.
        return listOfIds.stream().map(id -> "FIND_IN_SET(" + id + ", " + columnName + ")").collect(Collectors.joining(" OR "));
    }

    // Escapes a value for use inside a single-quoted SQL literal.
    private static String escapeSqlLiteral(String value) {
        // Backslashes are doubled first and single quotes second, so the input it's a\b becomes
        // it''s a\\b. Doubling the backslash matters because MySQL treats it as an escape
        // character inside string literals by default. The characters % and _ pass through
        // unchanged, so inside the '%...%' pattern of the search builder they still match any run
        // of characters or any single character. A null value comes back as null, which string
        // concatenation at the caller renders as the word null.
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
    }

    // Keeps only identifier characters so a column name can't alter the query.
    private static String sanitizeColumnName(String columnName) {
        // Strips every character outside ASCII letters, digits and underscore: est_start_time
        // passes unchanged, while fspm.name becomes fspmname and name; x becomes namex. Because
        // the dot is removed too, the caller writes the fspm. prefix itself and passes a bare
        // column name. A null value comes back as null.
        return columnName == null ? null : columnName.replaceAll("[^A-Za-z0-9_]", "");
    }

    public static class ItemAdditionalQueries {
        /**
         * Removes the row physically by primary key bound to :itemId; unlike the reads elsewhere
         * in this class, it does not just set a deleted flag.
         */
        public static final String removeQuery = "delete " +
                " from fs_item_additional_model where id = :itemId ";

    }

    /**
     * Employee lookups; both reads test deleted = 0, so rows whose flag is null are excluded along
     * with deleted ones.
     */
    public final static class EmployeeQueries {
        /**
         * Same physical delete by :itemId, for fs_employee_model.
         */
        public final static String removeQuery = "delete " +
                " from fs_employee_model where id = :itemId ";

        /**
         * :teamIds takes a collection that the caller binds so the IN list gets one value per
         * team; all columns come back because of select *.
         */
        public final static String findByTeamIds = "select * " +
                "from fs_employee_model where user_team_id in (:teamIds) and deleted = 0 ";

        /**
         * Returns a fixed set of eleven columns instead of select *, so the result rows carry only
         * these names; :isActive is compared directly with the active column.
         */
        public final static String findByActive = "select id,name,active,deleted,user_team_id,user_access_id,email,designation,primary_skill,skills,primary_client " +
                "from fs_employee_model where active=:isActive and deleted = 0 ";
    }

    /**
     * Attendance reads are windowed on mark_time with BETWEEN, which includes both :startDate and
     * :endDate.
     */
    public final static class AttendanceQueries {
        public final static String removeQuery = "delete " +
                " from fs_user_attendance_model where id = :itemId ";

        /**
         * The parentheses keep the date range ANDed with the team test. With a window from day 10
         * 00:00 to day 10 23:59:59, a mark at 23:59:59 is returned and one at day 11 00:00 is not.
         */
        public final static String findByTeam = "select * " +
                "from fs_user_attendance_model where user_team_id in (:teamIds) AND (mark_time BETWEEN :startDate AND :endDate)";

        /**
         * Same window for one employee; employee_id is compared with =, so :employeeId takes a
         * single value rather than a collection.
         */
        public final static String findByEmpIdAndDate = "select * " +
                "from fs_user_attendance_model where employee_id =:employeeId AND (mark_time BETWEEN :startDate AND :endDate)";
    }

    /**
     * Bid request reads; none of them filters on a deleted flag.
     */
    public final static class BidRequestQueries {

        public final static String removeQuery = "delete " +
                " from fs_bid_request_model where id = :itemId ";

        /**
         * A prefix that ends right after where, so whatever is appended to it must start with a
         * condition.
         */
        public final static String _select = "select * " +
                " from fs_bid_request_model as fspom " +
                "where ";

        /**
         * Matches bid requests whose user_team_id is in the bound collection; the alias fspom is
         * declared, and the bare column name resolves to the single table.
         */
        public final static String findAllByUserTeamId = "select * " +
                " from fs_bid_request_model as fspom " +
                "where user_team_id in (:userTeamIds)";

        /**
         * Matches rows an employee either owns or created. Each IN list has its own placeholder,
         * so the caller binds :employeeIds and :employeeIds1 separately.
         */
        public final static String findAllByEmployeeId = "select * " +
                " from fs_bid_request_model as fspom " +
                "where owner in (:employeeIds) or created_by in (:employeeIds1)";
    }

    /**
     * Purchase order reads treat a null deleted flag like 0 through (deleted = 0 or deleted is
     * null), which is broader than a plain deleted = 0 test.
     */
    public final static class PurchaseOrderQueries {

        public final static String removeQuery = "delete " +
                " from fs_purchase_order_model where id = :itemId ";

        /**
         * A prefix with the not-deleted test already in place, so appended text should begin with
         * and.
         */
        public final static String _select = "select * " +
                " from fs_purchase_order_model as fspom " +
                "where (fspom.deleted = 0 or fspom.deleted is null ) ";


        /**
         * Keeps only rows that are neither deleted nor archived (null counting as 0 for both) and
         * whose status is INPROGRESS. A row then passes the team test if its user_team_id is among
         * :userTeamIds or FIND_IN_SET finds the bound value in the comma-separated
         * included_user_team_ids. FIND_IN_SET returns the 1-based position or 0, so 5 against
         * '2,5,9' gives 2 and counts as true, while 4 gives 0.
         */
        public final static String findAllActiveByUserTeamId = "select * " +
                " from fs_purchase_order_model as fspom " +
                "where (fspom.deleted = 0 or fspom.deleted is null ) " +
                " and (fspom.archived = 0 or fspom.archived is null ) " +
                " and fspom.status in ('INPROGRESS') and (user_team_id in (:userTeamIds) or FIND_IN_SET(:userTeamIds, included_user_team_ids))";

        /**
         * Same team test without the archived and status filters, plus a substring match.
         * CONCAT('%', :searchTerm, '%') turns a term such as 12 into %12%, so a row matches when
         * name, po_number or proposal_no contains it anywhere. The term is bound rather than
         * spliced, so quotes in it need no escaping.
         */
        public final static String searchAllByUserTeamIdAndSearchTerm = "select * " +
                " from fs_purchase_order_model as fspom " +
                "where (fspom.deleted = 0 or fspom.deleted is null ) " +
                " and (user_team_id in (:userTeamIds) or FIND_IN_SET(:userTeamIds, included_user_team_ids)) and " +
                " (name like CONCAT('%', :searchTerm, '%') or po_number like  CONCAT('%', :searchTerm, '%') or proposal_no like  CONCAT('%', :searchTerm, '%'))";


        /**
         * Keeps orders whose estimated span touches the window through three alternatives: it
         * starts inside, it covers the whole window, or it ends inside. With a window from day 10
         * to day 20, spans 12 to 30, 5 to 25 and 5 to 12 pass the first, second and third tests,
         * while 1 to 8 and 22 to 30 pass none.
         */
        public final static String findByUserTeamIdAndBetweenDates = "select * " +
                " from fs_purchase_order_model as fspom " +
                "where (fspom.deleted = 0 or fspom.deleted is null ) " +

                " and ((fspom.est_start_time >=:startDate and fspom.est_start_time <=:endDate) or (fspom.est_start_time <=:startDate and fspom.est_completion_time >=:endDate) or (fspom.est_completion_time >=:startDate and fspom.est_completion_time <=:endDate)) and user_team_id in (:userTeamIds)";
    }

    /**
     * Project reads share one long select list with camelCase aliases (orderBookRefNo,
     * projectOwnerUserTeamId and so on) and add task joins, activity aggregates and visibility
     * rules. The aliases are the column labels of the result, so renaming one changes the key
     * under which that column arrives.
     */
    public final static class ProjectQueries {

        /**
         * Same physical delete by :itemId, for fs_project_model.
         */
        public final static String removeQuery = "delete " +
                " from fs_project_model where id = :itemId ";

        /**
         * Holds only the project column list: it ends with a comma after restrictedByUserTeamIds
         * and has no FROM, so text appended to it must continue the select list before naming
         * fs_project_model as fspm. The shared column is computed as 0 when
         * restricted_by_user_team_ids is null and 1 otherwise.
         */
        public final static String _selectProjectProperties = "SELECT " +
                "fspm.id, " +
                "fspm.name, " +
                "fspm.code, " +
                "fspm.order_book_ref_no as orderBookRefNo, " +
                "fspm.proposal_no as proposalNo, " +
                "fspm.sub_type as projectSubType, " +
                "fspm.type, " +
                "fspm.account_name as accountName, " +
                "fspm.team_name as teamName, " +
                "fspm.client_name as clientName, " +
                "fspm.client_partner as clientPartner, " +
                "fspm.category as category, " +
                "fspm.project_location as projectLocation, " +
                "fspm.created_date as createdDate, " +
                "fspm.created_by as createdBy, " +
                "fspm.modified_by as modifiedBy, " +
                "fspm.last_modified_date as lastModifiedDate, " +
                "fspm.est_start_time as estimatedStartTime, " +
                "fspm.est_completion_time as estimatedCompletionTime, " +
                "fspm.status, " +
                "fspm.user_team_id as projectOwnerUserTeamId, " +
                "fspm.owner as projectOwner, " +
                "fspm.archived as archived, " +
                "fspm.est_hours as estHours," +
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
                "    fspm.restricted_by_user_team_ids  AS restrictedByUserTeamIds," ;

        /**
         * Returns one row per in-progress task joined to its in-progress project, with task
         * columns labelled task*. The join is written task LEFT JOIN project, but the WHERE tests
         * on fspm columns reject rows where no project matched, since those columns are then null.
         * Both the project span and the task span must overlap the window by the same three-way
         * test as the purchase order query. An employee restriction passes when its list is null
         * or FIND_IN_SET finds :employeeId in it, so restricted_by_user_ids '4,8' admits employee
         * 8 and rejects 5.
         */
        public final static String _findProjectsWithTasksList = "SELECT " +
                "fspm.id, " +
                "fspm.name, " +
                "fspm.code, " +
                "fspm.order_book_ref_no as orderBookRefNo, " +
                "fspm.proposal_no as proposalNo, " +
                "fspm.sub_type as projectSubType, " +
                "fspm.type, " +
                "fspm.account_name as accountName, " +
                "fspm.team_name as teamName, " +
                "fspm.client_name as clientName, " +
                "fspm.client_partner as clientPartner, " +
                "fspm.category as category, " +
                "fspm.project_location as projectLocation, " +
                "fspm.created_date as createdDate, " +
                "fspm.created_by as createdBy, " +
                "fspm.modified_by as modifiedBy, " +
                "fspm.last_modified_date as lastModifiedDate, " +
                "fspm.est_start_time as estimatedStartTime, " +
                "fspm.est_completion_time as estimatedCompletionTime, " +
                "fspm.status, " +
                "fspm.user_team_id as projectOwnerUserTeamId, " +
                "fspm.owner as projectOwner, " +
                "fspm.archived as archived, " +
                "fspm.est_hours as estHours," +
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
                "    fspm.restricted_by_user_team_ids  AS restrictedByUserTeamIds," +
                " " +
                "    fstm.id AS taskId," +
                "    fstm.name AS taskName," +
                "    fstm.service_line AS taskServiceLine," +
                "    fstm.task_category AS taskCategory," +
                "    fstm.created_date AS taskCreatedDate," +
                "    fstm.est_start_time AS taskEstStartTime," +
                "    fstm.est_completion_time AS taskEstCompletionTime," +
                "    fstm.duration AS taskEstDuration," +
                "    fstm.status AS taskStatus," +
                "    fstm.user_team_id AS taskOwnerUserTeamId," +
                "    fstm.restricted_by_user_ids AS taskRestrictedByEmployeeIds," +
                "    fstm.restricted_by_user_skills AS taskRestrictedByEmployeeSkills," +
                "    fstm.restricted_by_user_team_ids AS taskRestrictedByUserTeamIds" +
                "    FROM" +
                "    fs_task_model fstm" +
                "        LEFT JOIN" +
                "    fs_project_model fspm" +
                "    ON fspm.id = fstm.project_id " +
                "WHERE " +
                "     fspm.status in ('INPROGRESS') AND " +
                "      fstm.status in ('INPROGRESS') " +
                "     AND fspm.archived = 0 " +
                "     AND fspm.deleted = 0 " +
                "     AND fstm.deleted = 0 " +
                "        " +
                "     AND ((fspm.est_start_time >=:startDate and fspm.est_start_time <=:endDate) or (fspm.est_start_time <=:startDate and fspm.est_completion_time >=:endDate) or (fspm.est_completion_time >=:startDate and fspm.est_completion_time <=:endDate)) " +
                "   AND ((fstm.est_start_time >=:startDate and fstm.est_start_time <=:endDate) or (fstm.est_start_time <=:startDate and fstm.est_completion_time >=:endDate) or (fstm.est_completion_time >=:startDate and fstm.est_completion_time <=:endDate)) " +
                "       AND (FIND_IN_SET(:employeeId, fspm.restricted_by_user_ids) " +
                "        OR fspm.restricted_by_user_ids IS NULL) " +
                "        AND (FIND_IN_SET(:employeeId, fstm.restricted_by_user_ids) " +
                "        OR fstm.restricted_by_user_ids IS NULL) ";

        /**
         * Repeats the previous conditions and adds a team restriction on both task and project:
         * each passes if its restricted_by_user_team_ids is null or contains :userTeamId. So a
         * task restricted to '2,3' is hidden from team 4 even when its project is unrestricted.
         */
        public final static String findAllProjectsWithTasksList = "SELECT " +
                "fspm.id, " +
                "fspm.name, " +
                "fspm.code, " +
                "fspm.order_book_ref_no as orderBookRefNo, " +
                "fspm.proposal_no as proposalNo, " +
                "fspm.sub_type as projectSubType, " +
                "fspm.type, " +
                "fspm.account_name as accountName, " +
                "fspm.team_name as teamName, " +
                "fspm.client_name as clientName, " +
                "fspm.client_partner as clientPartner, " +
                "fspm.category as category, " +
                "fspm.project_location as projectLocation, " +
                "fspm.created_date as createdDate, " +
                "fspm.created_by as createdBy, " +
                "fspm.modified_by as modifiedBy, " +
                "fspm.last_modified_date as lastModifiedDate, " +
                "fspm.est_start_time as estimatedStartTime, " +
                "fspm.est_completion_time as estimatedCompletionTime, " +
                "fspm.status, " +
                "fspm.user_team_id as projectOwnerUserTeamId, " +
                "fspm.owner as projectOwner, " +
                "fspm.archived as archived, " +
                "fspm.est_hours as estHours," +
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
                "    fspm.restricted_by_user_team_ids  AS restrictedByUserTeamIds," +
                " " +
                "    fstm.id AS taskId," +
                "    fstm.name AS taskName," +
                "    fstm.service_line AS taskServiceLine," +
                "    fstm.task_category AS taskCategory," +
                "    fstm.created_date AS taskCreatedDate," +
                "    fstm.est_start_time AS taskEstStartTime," +
                "    fstm.est_completion_time AS taskEstCompletionTime," +
                "    fstm.duration AS taskEstDuration," +
                "    fstm.status AS taskStatus," +
                "    fstm.user_team_id AS taskOwnerUserTeamId," +
                "    fstm.restricted_by_user_ids AS taskRestrictedByEmployeeIds," +
                "    fstm.restricted_by_user_skills AS taskRestrictedByEmployeeSkills," +
                "    fstm.restricted_by_user_team_ids AS taskRestrictedByUserTeamIds" +
                "    FROM" +
                "    fs_task_model fstm" +
                "        LEFT JOIN" +
                "    fs_project_model fspm" +
                "    ON fspm.id = fstm.project_id " +
                "WHERE " +
                "     fspm.status in ('INPROGRESS') AND " +
                "      fstm.status in ('INPROGRESS') " +
                "     AND fspm.archived = 0 " +
                "     AND fspm.deleted = 0 " +
                "     AND fstm.deleted = 0 " +
                "        " +
                "     AND ((fspm.est_start_time >=:startDate and fspm.est_start_time <=:endDate) or (fspm.est_start_time <=:startDate and fspm.est_completion_time >=:endDate) or (fspm.est_completion_time >=:startDate and fspm.est_completion_time <=:endDate)) " +
                "   AND ((fstm.est_start_time >=:startDate and fstm.est_start_time <=:endDate) or (fstm.est_start_time <=:startDate and fstm.est_completion_time >=:endDate) or (fstm.est_completion_time >=:startDate and fstm.est_completion_time <=:endDate)) " +
                "       AND (FIND_IN_SET(:employeeId, fspm.restricted_by_user_ids) " +
                "        OR fspm.restricted_by_user_ids IS NULL) " +
                "        AND (FIND_IN_SET(:employeeId, fstm.restricted_by_user_ids) " +
                "        OR fstm.restricted_by_user_ids IS NULL) " +
                "          AND (FIND_IN_SET(:userTeamId, " +
                "            fstm.restricted_by_user_team_ids) " +
                "        OR fstm.restricted_by_user_team_ids IS NULL) " +
                "        AND (FIND_IN_SET(:userTeamId, " +
                "            fspm.restricted_by_user_team_ids) " +
                "        OR fspm.restricted_by_user_team_ids IS NULL) " ;

        /**
         * Same base conditions, but the team test is one OR: the row passes if the task's or the
         * project's restricted team list contains :userTeamId, or the task's own user_team_id is
         * among :userTeamId. A null restriction list gives NULL here rather than true, so a task
         * with no team restriction shows only to its owning team.
         */
        public final static String findUserTeamProjectsWithTasksList = "SELECT " +
                "fspm.id, " +
                "fspm.name, " +
                "fspm.code, " +
                "fspm.order_book_ref_no as orderBookRefNo, " +
                "fspm.proposal_no as proposalNo, " +
                "fspm.sub_type as projectSubType, " +
                "fspm.type, " +
                "fspm.account_name as accountName, " +
                "fspm.team_name as teamName, " +
                "fspm.client_name as clientName, " +
                "fspm.client_partner as clientPartner, " +
                "fspm.category as category, " +
                "fspm.project_location as projectLocation, " +
                "fspm.created_date as createdDate, " +
                "fspm.created_by as createdBy, " +
                "fspm.modified_by as modifiedBy, " +
                "fspm.last_modified_date as lastModifiedDate, " +
                "fspm.est_start_time as estimatedStartTime, " +
                "fspm.est_completion_time as estimatedCompletionTime, " +
                "fspm.status, " +
                "fspm.user_team_id as projectOwnerUserTeamId, " +
                "fspm.owner as projectOwner, " +
                "fspm.archived as archived, " +
                "fspm.est_hours as estHours," +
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
                "    fspm.restricted_by_user_team_ids  AS restrictedByUserTeamIds," +
                " " +
                "    fstm.id AS taskId," +
                "    fstm.name AS taskName," +
                "    fstm.service_line AS taskServiceLine," +
                "    fstm.task_category AS taskCategory," +
                "    fstm.created_date AS taskCreatedDate," +
                "    fstm.est_start_time AS taskEstStartTime," +
                "    fstm.est_completion_time AS taskEstCompletionTime," +
                "    fstm.duration AS taskEstDuration," +
                "    fstm.status AS taskStatus," +
                "    fstm.user_team_id AS taskOwnerUserTeamId," +
                "    fstm.restricted_by_user_ids AS taskRestrictedByEmployeeIds," +
                "    fstm.restricted_by_user_skills AS taskRestrictedByEmployeeSkills," +
                "    fstm.restricted_by_user_team_ids AS taskRestrictedByUserTeamIds" +
                "    FROM" +
                "    fs_task_model fstm" +
                "        LEFT JOIN" +
                "    fs_project_model fspm" +
                "    ON fspm.id = fstm.project_id " +
                "WHERE " +
                "     fspm.status in ('INPROGRESS') AND " +
                "      fstm.status in ('INPROGRESS') " +
                "     AND fspm.archived = 0 " +
                "     AND fspm.deleted = 0 " +
                "     AND fstm.deleted = 0 " +
                "        " +
                "     AND ((fspm.est_start_time >=:startDate and fspm.est_start_time <=:endDate) or (fspm.est_start_time <=:startDate and fspm.est_completion_time >=:endDate) or (fspm.est_completion_time >=:startDate and fspm.est_completion_time <=:endDate)) " +
                "   AND ((fstm.est_start_time >=:startDate and fstm.est_start_time <=:endDate) or (fstm.est_start_time <=:startDate and fstm.est_completion_time >=:endDate) or (fstm.est_completion_time >=:startDate and fstm.est_completion_time <=:endDate)) " +
                "       AND (FIND_IN_SET(:employeeId, fspm.restricted_by_user_ids) " +
                "        OR fspm.restricted_by_user_ids IS NULL) " +
                "        AND (FIND_IN_SET(:employeeId, fstm.restricted_by_user_ids) " +
                "        OR fstm.restricted_by_user_ids IS NULL) " +
                "        AND (FIND_IN_SET(:userTeamId, " +
                "            fstm.restricted_by_user_team_ids) " +
                "        OR FIND_IN_SET(:userTeamId, " +
                "            fspm.restricted_by_user_team_ids)" +
                "        OR fstm.user_team_id in (:userTeamId))";

        /**
         * Adds per-project totals over tasks and their activities. The ON clauses carry the task
         * and activity deleted tests, so a project with no live tasks still yields a row with
         * counts of 0 and null GROUP_CONCAT columns. billableHours and nonBillableHours sum
         * duration_mins and so are minutes; only actualHours divides by 60 and rounds, so recorded
         * activities of 90 and 45 minutes give round(135 / 60, 0) = 2. Activities without
         * recorded_end_time add 0. The text stops at where fspm.deleted = 0 with no GROUP BY; the
         * variants below append filters and then group by fspm.id.
         */
        public final static String _findProjectList = "SELECT " +
                "fspm.id, " +
                "fspm.name, " +
                "fspm.code, " +
                "fspm.order_book_ref_no as orderBookRefNo, " +
                "fspm.proposal_no as proposalNo, " +
                "fspm.sub_type as projectSubType, " +
                "fspm.type, " +
                "fspm.account_name as accountName, " +
                "fspm.team_name as teamName, " +
                "fspm.client_name as clientName, " +
                "fspm.client_partner as clientPartner, " +
                "fspm.category as category, " +
                "fspm.project_location as projectLocation, " +
                "fspm.created_date as createdDate, " +
                "fspm.created_by as createdBy, " +
                "fspm.modified_by as modifiedBy, " +
                "fspm.last_modified_date as lastModifiedDate, " +
                "fspm.est_start_time as estimatedStartTime, " +
                "fspm.est_completion_time as estimatedCompletionTime, " +
                "fspm.status, " +
                "fspm.user_team_id as projectOwnerUserTeamId, " +
                "fspm.owner as projectOwner, " +
                "fspm.archived as archived, " +
                "fspm.est_hours as estHours," +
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
                "    fspm.restricted_by_user_team_ids  AS restrictedByUserTeamIds, " +
                "sum(case when (fstam.task_activity_type = 'BILLABLE' and fstam.recorded_end_time is not null) then fstam.duration_mins else 0 end) as billableHours, " +
                "sum(case when (fstam.task_activity_type != 'BILLABLE' and fstam.recorded_end_time is not null) then fstam.duration_mins else 0 end) as nonBillableHours," +
                "round(sum(case when fstam.recorded_end_time is not null then fstam.duration_mins else 0 end) / 60 ,0) as actualHours," +
                "count(distinct case when (fstm.status = 'COMPLETED') then fstm.id end) as completedTaskCount," +
                "count(distinct fstm.id) taskTotalCount," +
                "tpefrm.favorite as favorite, " +
                "GROUP_CONCAT(distinct fstm.id) as taskIds, " +
                "GROUP_CONCAT(distinct fstm.user_team_id) as availableUserTeamsIds, " +
                "GROUP_CONCAT(distinct fstam.employee_id) as contributors " +
                "from fs_project_model fspm " +
                "left join fs_task_model fstm on fspm.id  = fstm.project_id and (fstm.deleted = 0 or fstm.deleted is null ) " +
                "left join fs_task_activity_model fstam on fstm.id = fstam.task_id and (fstam.deleted = 0 or fstam.deleted is null) " +
                "left join fs_project_employee_fav_model tpefrm on (fspm.id = tpefrm.project_id and tpefrm.employee_id in (:employeeIds)) " +
                "where fspm.deleted = 0 ";

        /**
         * The project list text with the three-way overlap test on the estimated project span
         * appended; it still ends without GROUP BY. The activity join repeats a task row once per
         * activity, which is why tasks are counted with count(distinct fstm.id): a task with three
         * activities counts once, not three times. An activity whose task_activity_type is null
         * fails both the = and the != test, so its minutes go into neither billableHours nor
         * nonBillableHours but still count toward actualHours.
         */
        public final static String _findProjectListWithDuration = "SELECT " +
                "fspm.id, " +
                "fspm.name, " +
                "fspm.code, " +
                "fspm.order_book_ref_no as orderBookRefNo, " +
                "fspm.proposal_no as proposalNo, " +
                "fspm.sub_type as projectSubType, " +
                "fspm.type, " +
                "fspm.account_name as accountName, " +
                "fspm.team_name as teamName, " +
                "fspm.client_name as clientName, " +
                "fspm.client_partner as clientPartner, " +
                "fspm.category as category, " +
                "fspm.project_location as projectLocation, " +
                "fspm.created_date as createdDate, " +
                "fspm.created_by as createdBy, " +
                "fspm.modified_by as modifiedBy, " +
                "fspm.last_modified_date as lastModifiedDate, " +
                "fspm.est_start_time as estimatedStartTime, " +
                "fspm.est_completion_time as estimatedCompletionTime, " +
                "fspm.status, " +
                "fspm.user_team_id as projectOwnerUserTeamId, " +
                "fspm.owner as projectOwner, " +
                "fspm.archived as archived, " +
                "fspm.est_hours as estHours," +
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
                "    fspm.restricted_by_user_team_ids  AS restrictedByUserTeamIds, " +
                "sum(case when (fstam.task_activity_type = 'BILLABLE' and fstam.recorded_end_time is not null) then fstam.duration_mins else 0 end) as billableHours, " +
                "sum(case when (fstam.task_activity_type != 'BILLABLE' and fstam.recorded_end_time is not null) then fstam.duration_mins else 0 end) as nonBillableHours," +
                "round(sum(case when fstam.recorded_end_time is not null then fstam.duration_mins else 0 end) / 60 ,0) as actualHours," +
                "count(distinct case when (fstm.status = 'COMPLETED') then fstm.id end) as completedTaskCount," +
                "count(distinct fstm.id) taskTotalCount," +
                "tpefrm.favorite as favorite, " +
                "GROUP_CONCAT(distinct fstm.id) as taskIds, " +
                "GROUP_CONCAT(distinct fstm.user_team_id) as availableUserTeamsIds, " +
                "GROUP_CONCAT(distinct fstam.employee_id) as contributors " +
                "from fs_project_model fspm " +
                "left join fs_task_model fstm on fspm.id  = fstm.project_id and (fstm.deleted = 0 or fstm.deleted is null ) " +
                "left join fs_task_activity_model fstam on fstm.id = fstam.task_id and (fstam.deleted = 0 or fstam.deleted is null) " +
                "left join fs_project_employee_fav_model tpefrm on (fspm.id = tpefrm.project_id and tpefrm.employee_id in (:employeeIds)) " +
                "where fspm.deleted = 0 " +
                " and ((fspm.est_start_time >=:startDate and fspm.est_start_time <=:endDate) or (fspm.est_start_time <=:startDate and fspm.est_completion_time >=:endDate) or (fspm.est_completion_time >=:startDate and fspm.est_completion_time <=:endDate)) ";

        /**
         * Limits the project list to projects where at least one of the given employees has a live
         * activity. The fstam.employee_id test sits in WHERE, not in the join, so projects with no
         * matching activity drop out and the sums and counts cover only those employees'
         * activities. The favorite join uses :employeeIds and the activity filter uses
         * :employeeIds1, so the caller binds both. Grouping by fspm.id collapses the joined rows
         * to one per project.
         */
        public final static String findProjectListByEmployeeIds = "SELECT " +
                "fspm.id, " +
                "fspm.name, " +
                "fspm.code, " +
                "fspm.order_book_ref_no as orderBookRefNo, " +
                "fspm.proposal_no as proposalNo, " +
                "fspm.sub_type as projectSubType, " +
                "fspm.type, " +
                "fspm.account_name as accountName, " +
                "fspm.team_name as teamName, " +
                "fspm.client_name as clientName, " +
                "fspm.client_partner as clientPartner, " +
                "fspm.category as category, " +
                "fspm.project_location as projectLocation, " +
                "fspm.created_date as createdDate, " +
                "fspm.created_by as createdBy, " +
                "fspm.modified_by as modifiedBy, " +
                "fspm.last_modified_date as lastModifiedDate, " +
                "fspm.est_start_time as estimatedStartTime, " +
                "fspm.est_completion_time as estimatedCompletionTime, " +
                "fspm.status, " +
                "fspm.user_team_id as projectOwnerUserTeamId, " +
                "fspm.owner as projectOwner, " +
                "fspm.archived as archived, " +
                "fspm.est_hours as estHours," +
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
                "    fspm.restricted_by_user_team_ids  AS restrictedByUserTeamIds, " +
                "sum(case when (fstam.task_activity_type = 'BILLABLE' and fstam.recorded_end_time is not null) then fstam.duration_mins else 0 end) as billableHours, " +
                "sum(case when (fstam.task_activity_type != 'BILLABLE' and fstam.recorded_end_time is not null) then fstam.duration_mins else 0 end) as nonBillableHours," +
                "round(sum(case when fstam.recorded_end_time is not null then fstam.duration_mins else 0 end) / 60 ,0) as actualHours," +
                "count(distinct case when (fstm.status = 'COMPLETED') then fstm.id end) as completedTaskCount," +
                "count(distinct fstm.id) taskTotalCount," +
                "tpefrm.favorite as favorite, " +
                "GROUP_CONCAT(distinct fstm.id) as taskIds, " +
                "GROUP_CONCAT(distinct fstm.user_team_id) as availableUserTeamsIds, " +
                "GROUP_CONCAT(distinct fstam.employee_id) as contributors " +
                "from fs_project_model fspm " +
                "left join fs_task_model fstm on fspm.id  = fstm.project_id and (fstm.deleted = 0 or fstm.deleted is null ) " +
                "left join fs_task_activity_model fstam on fstm.id = fstam.task_id and (fstam.deleted = 0 or fstam.deleted is null) " +
                "left join fs_project_employee_fav_model tpefrm on (fspm.id = tpefrm.project_id and tpefrm.employee_id in (:employeeIds)) " +
                "where fspm.deleted = 0 " +
                " and ((fspm.est_start_time >=:startDate and fspm.est_start_time <=:endDate) or (fspm.est_start_time <=:startDate and fspm.est_completion_time >=:endDate) or (fspm.est_completion_time >=:startDate and fspm.est_completion_time <=:endDate)) " +
                " and fstam.employee_id in (:employeeIds1) " +
                " group by fspm.id";

        /**
         * Builds the project list for one purchase order, limited to what the given teams can see.
         * purchaseOrderNumber is written into the text, so null yields purchase_order_id = null,
         * which matches no row. A project passes the team test when its restricted team list
         * contains any id from userTeamIds, through the helper's OR chain, or when its owner team
         * is in :userTeamIds. With userTeamIds [2, 5] the clause reads AND (FIND_IN_SET(2, ...) OR
         * FIND_IN_SET(5, ...) OR fspm.user_team_id in (:userTeamIds)), and the caller still binds
         * :userTeamIds and :employeeIds.
         */
        public static String findProjectListByPurchaseOrderNumber(List<Long> userTeamIds, Long purchaseOrderNumber) {
            return "SELECT " +
                    "fspm.id, " +
                    "fspm.name, " +
                    "fspm.code, " +
                    "fspm.order_book_ref_no as orderBookRefNo, " +
                    "fspm.proposal_no as proposalNo, " +
                    "fspm.sub_type as projectSubType, " +
                    "fspm.type, " +
                    "fspm.account_name as accountName, " +
                    "fspm.team_name as teamName, " +
                    "fspm.client_name as clientName, " +
                    "fspm.client_partner as clientPartner, " +
                    "fspm.category as category, " +
                    "fspm.project_location as projectLocation, " +
                    "fspm.created_date as createdDate, " +
                    "fspm.created_by as createdBy, " +
                    "fspm.modified_by as modifiedBy, " +
                    "fspm.last_modified_date as lastModifiedDate, " +
                    "fspm.est_start_time as estimatedStartTime, " +
                    "fspm.est_completion_time as estimatedCompletionTime, " +
                    "fspm.status, " +
                    "fspm.user_team_id as projectOwnerUserTeamId, " +
                    "fspm.owner as projectOwner, " +
                    "fspm.archived as archived, " +
                    "fspm.est_hours as estHours," +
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
                    "    fspm.restricted_by_user_team_ids  AS restrictedByUserTeamIds, " +
                    "sum(case when (fstam.task_activity_type = 'BILLABLE' and fstam.recorded_end_time is not null) then fstam.duration_mins else 0 end) as billableHours, " +
                    "sum(case when (fstam.task_activity_type != 'BILLABLE' and fstam.recorded_end_time is not null) then fstam.duration_mins else 0 end) as nonBillableHours," +
                    "round(sum(case when fstam.recorded_end_time is not null then fstam.duration_mins else 0 end) / 60 ,0) as actualHours," +
                    "count(distinct case when (fstm.status = 'COMPLETED') then fstm.id end) as completedTaskCount," +
                    "count(distinct fstm.id) taskTotalCount," +
                    "tpefrm.favorite as favorite, " +
                    "GROUP_CONCAT(distinct fstm.id) as taskIds, " +
                    "GROUP_CONCAT(distinct fstm.user_team_id) as availableUserTeamsIds, " +
                    "GROUP_CONCAT(distinct fstam.employee_id) as contributors " +
                    "from fs_project_model fspm " +
                    "left join fs_task_model fstm on fspm.id  = fstm.project_id and (fstm.deleted = 0 or fstm.deleted is null ) " +
                    "left join fs_task_activity_model fstam on fstm.id = fstam.task_id and (fstam.deleted = 0 or fstam.deleted is null) " +
                    "left join fs_project_employee_fav_model tpefrm on (fspm.id = tpefrm.project_id and tpefrm.employee_id in (:employeeIds)) " +
                    "where fspm.deleted = 0 " +
                    " and fspm.purchase_order_id = " + purchaseOrderNumber + " " +
                    " AND (" + getFindInSetWithAList(userTeamIds, "fspm.restricted_by_user_team_ids") + "" +
                    "        OR   fspm.user_team_id in (:userTeamIds)) " +
                    " group by fspm.id";
        }

        /**
         * Same list for one purchase order with no team test, so every non-deleted project under
         * it is returned. :employeeIds still appears in the favorite join and has to be bound, and
         * purchaseOrderNumber is spliced in as in the other overload.
         */
        public static String findProjectListByPurchaseOrderNumber(Long purchaseOrderNumber) {
            return "SELECT " +
                    "fspm.id, " +
                    "fspm.name, " +
                    "fspm.code, " +
                    "fspm.order_book_ref_no as orderBookRefNo, " +
                    "fspm.proposal_no as proposalNo, " +
                    "fspm.sub_type as projectSubType, " +
                    "fspm.type, " +
                    "fspm.account_name as accountName, " +
                    "fspm.team_name as teamName, " +
                    "fspm.client_name as clientName, " +
                    "fspm.client_partner as clientPartner, " +
                    "fspm.category as category, " +
                    "fspm.project_location as projectLocation, " +
                    "fspm.created_date as createdDate, " +
                    "fspm.created_by as createdBy, " +
                    "fspm.modified_by as modifiedBy, " +
                    "fspm.last_modified_date as lastModifiedDate, " +
                    "fspm.est_start_time as estimatedStartTime, " +
                    "fspm.est_completion_time as estimatedCompletionTime, " +
                    "fspm.status, " +
                    "fspm.user_team_id as projectOwnerUserTeamId, " +
                    "fspm.owner as projectOwner, " +
                    "fspm.archived as archived, " +
                    "fspm.est_hours as estHours," +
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
                    "    fspm.restricted_by_user_team_ids  AS restrictedByUserTeamIds, " +
                    "sum(case when (fstam.task_activity_type = 'BILLABLE' and fstam.recorded_end_time is not null) then fstam.duration_mins else 0 end) as billableHours, " +
                    "sum(case when (fstam.task_activity_type != 'BILLABLE' and fstam.recorded_end_time is not null) then fstam.duration_mins else 0 end) as nonBillableHours," +
                    "round(sum(case when fstam.recorded_end_time is not null then fstam.duration_mins else 0 end) / 60 ,0) as actualHours," +
                    "count(distinct case when (fstm.status = 'COMPLETED') then fstm.id end) as completedTaskCount," +
                    "count(distinct fstm.id) taskTotalCount," +
                    "tpefrm.favorite as favorite, " +
                    "GROUP_CONCAT(distinct fstm.id) as taskIds, " +
                    "GROUP_CONCAT(distinct fstm.user_team_id) as availableUserTeamsIds, " +
                    "GROUP_CONCAT(distinct fstam.employee_id) as contributors " +
                    "from fs_project_model fspm " +
                    "left join fs_task_model fstm on fspm.id  = fstm.project_id and (fstm.deleted = 0 or fstm.deleted is null ) " +
                    "left join fs_task_activity_model fstam on fstm.id = fstam.task_id and (fstam.deleted = 0 or fstam.deleted is null) " +
                    "left join fs_project_employee_fav_model tpefrm on (fspm.id = tpefrm.project_id and tpefrm.employee_id in (:employeeIds)) " +
                    "where fspm.deleted = 0 " +
                    " and fspm.purchase_order_id = " + purchaseOrderNumber + " " +
                    " group by fspm.id";
        }

        /**
         * Date-window project list whose visibility test also admits projects with a null
         * restricted_by_user_team_ids, so unrestricted projects appear for every team. A project
         * restricted to '3' is shown to a caller with userTeamIds [3], or to its owning team, and
         * is hidden from team 5 when team 5 does not own it.
         */
        public static String findAllProjectListByUserTeams(List<Long> userTeamIds) {
            return "SELECT " +
                    "fspm.id, " +
                    "fspm.name, " +
                    "fspm.code, " +
                    "fspm.order_book_ref_no as orderBookRefNo, " +
                    "fspm.proposal_no as proposalNo, " +
                    "fspm.sub_type as projectSubType, " +
                    "fspm.type, " +
                    "fspm.account_name as accountName, " +
                    "fspm.team_name as teamName, " +
                    "fspm.client_name as clientName, " +
                    "fspm.client_partner as clientPartner, " +
                    "fspm.category as category, " +
                    "fspm.project_location as projectLocation, " +
                    "fspm.created_date as createdDate, " +
                    "fspm.created_by as createdBy, " +
                    "fspm.modified_by as modifiedBy, " +
                    "fspm.last_modified_date as lastModifiedDate, " +
                    "fspm.est_start_time as estimatedStartTime, " +
                    "fspm.est_completion_time as estimatedCompletionTime, " +
                    "fspm.status, " +
                    "fspm.user_team_id as projectOwnerUserTeamId, " +
                    "fspm.owner as projectOwner, " +
                    "fspm.archived as archived, " +
                    "fspm.est_hours as estHours," +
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
                    "    fspm.restricted_by_user_team_ids  AS restrictedByUserTeamIds, " +
                    "sum(case when (fstam.task_activity_type = 'BILLABLE' and fstam.recorded_end_time is not null) then fstam.duration_mins else 0 end) as billableHours, " +
                    "sum(case when (fstam.task_activity_type != 'BILLABLE' and fstam.recorded_end_time is not null) then fstam.duration_mins else 0 end) as nonBillableHours," +
                    "round(sum(case when fstam.recorded_end_time is not null then fstam.duration_mins else 0 end) / 60 ,0) as actualHours," +
                    "count(distinct case when (fstm.status = 'COMPLETED') then fstm.id end) as completedTaskCount," +
                    "count(distinct fstm.id) taskTotalCount," +
                    "tpefrm.favorite as favorite, " +
                    "GROUP_CONCAT(distinct fstm.id) as taskIds, " +
                    "GROUP_CONCAT(distinct fstm.user_team_id) as availableUserTeamsIds, " +
                    "GROUP_CONCAT(distinct fstam.employee_id) as contributors " +
                    "from fs_project_model fspm " +
                    "left join fs_task_model fstm on fspm.id  = fstm.project_id and (fstm.deleted = 0 or fstm.deleted is null ) " +
                    "left join fs_task_activity_model fstam on fstm.id = fstam.task_id and (fstam.deleted = 0 or fstam.deleted is null) " +
                    "left join fs_project_employee_fav_model tpefrm on (fspm.id = tpefrm.project_id and tpefrm.employee_id in (:employeeIds)) " +
                    "where fspm.deleted = 0 " +
                    " and ((fspm.est_start_time >=:startDate and fspm.est_start_time <=:endDate) or (fspm.est_start_time <=:startDate and fspm.est_completion_time >=:endDate) or (fspm.est_completion_time >=:startDate and fspm.est_completion_time <=:endDate)) " +
                    " AND (" + getFindInSetWithAList(userTeamIds, "fspm.restricted_by_user_team_ids") + "" +
                    "        OR fspm.restricted_by_user_team_ids IS NULL OR " +
                    "    fspm.user_team_id in (:userTeamIds)) " +
                    " group by fspm.id";
        }

        /**
         * Like findAllProjectListByUserTeams but without the is-null branch: an unrestricted
         * project appears only when its user_team_id is among :userTeamIds, because FIND_IN_SET on
         * a null list yields NULL rather than true.
         */
        public static String findProjectListByUserTeams(List<Long> userTeamIds) {
            return "SELECT " +
                    "fspm.id, " +
                    "fspm.name, " +
                    "fspm.code, " +
                    "fspm.order_book_ref_no as orderBookRefNo, " +
                    "fspm.proposal_no as proposalNo, " +
                    "fspm.sub_type as projectSubType, " +
                    "fspm.type, " +
                    "fspm.account_name as accountName, " +
                    "fspm.team_name as teamName, " +
                    "fspm.client_name as clientName, " +
                    "fspm.client_partner as clientPartner, " +
                    "fspm.category as category, " +
                    "fspm.project_location as projectLocation, " +
                    "fspm.created_date as createdDate, " +
                    "fspm.created_by as createdBy, " +
                    "fspm.modified_by as modifiedBy, " +
                    "fspm.last_modified_date as lastModifiedDate, " +
                    "fspm.est_start_time as estimatedStartTime, " +
                    "fspm.est_completion_time as estimatedCompletionTime, " +
                    "fspm.status, " +
                    "fspm.user_team_id as projectOwnerUserTeamId, " +
                    "fspm.owner as projectOwner, " +
                    "fspm.archived as archived, " +
                    "fspm.est_hours as estHours," +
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
                    "    fspm.restricted_by_user_team_ids  AS restrictedByUserTeamIds, " +
                    "sum(case when (fstam.task_activity_type = 'BILLABLE' and fstam.recorded_end_time is not null) then fstam.duration_mins else 0 end) as billableHours, " +
                    "sum(case when (fstam.task_activity_type != 'BILLABLE' and fstam.recorded_end_time is not null) then fstam.duration_mins else 0 end) as nonBillableHours," +
                    "round(sum(case when fstam.recorded_end_time is not null then fstam.duration_mins else 0 end) / 60 ,0) as actualHours," +
                    "count(distinct case when (fstm.status = 'COMPLETED') then fstm.id end) as completedTaskCount," +
                    "count(distinct fstm.id) taskTotalCount," +
                    "tpefrm.favorite as favorite, " +
                    "GROUP_CONCAT(distinct fstm.id) as taskIds, " +
                    "GROUP_CONCAT(distinct fstm.user_team_id) as availableUserTeamsIds, " +
                    "GROUP_CONCAT(distinct fstam.employee_id) as contributors " +
                    "from fs_project_model fspm " +
                    "left join fs_task_model fstm on fspm.id  = fstm.project_id and (fstm.deleted = 0 or fstm.deleted is null ) " +
                    "left join fs_task_activity_model fstam on fstm.id = fstam.task_id and (fstam.deleted = 0 or fstam.deleted is null) " +
                    "left join fs_project_employee_fav_model tpefrm on (fspm.id = tpefrm.project_id and tpefrm.employee_id in (:employeeIds)) " +
                    "where fspm.deleted = 0 " +
                    " and ((fspm.est_start_time >=:startDate and fspm.est_start_time <=:endDate) or (fspm.est_start_time <=:startDate and fspm.est_completion_time >=:endDate) or (fspm.est_completion_time >=:startDate and fspm.est_completion_time <=:endDate)) " +
                    " AND (" + getFindInSetWithAList(userTeamIds, "fspm.restricted_by_user_team_ids") + "" +
                    "        OR   fspm.user_team_id in (:userTeamIds)) " +
                    " group by fspm.id";
        }

        /**
         * Team-filtered project list narrowed by a substring match on one project column, with no
         * date window. The column name and the term are spliced into the text rather than bound:
         * searchField passes through sanitizeColumnName and gets the fspm. prefix, and searchTerm
         * passes through escapeSqlLiteral inside '%...%'. For searchField client_name and term
         * it's, the clause becomes fspm.client_name like '%it''s%'. The filter comes before group
         * by, so it chooses which projects appear.
         */
        public static String searchProjectListByUserTeamsAndSearchTerms(List<Long> userTeamIds, String searchField, String searchTerm) {
            return "SELECT " +
                    "fspm.id, " +
                    "fspm.name, " +
                    "fspm.code, " +
                    "fspm.order_book_ref_no as orderBookRefNo, " +
                    "fspm.proposal_no as proposalNo, " +
                    "fspm.sub_type as projectSubType, " +
                    "fspm.type, " +
                    "fspm.account_name as accountName, " +
                    "fspm.team_name as teamName, " +
                    "fspm.client_name as clientName, " +
                    "fspm.client_partner as clientPartner, " +
                    "fspm.category as category, " +
                    "fspm.project_location as projectLocation, " +
                    "fspm.created_date as createdDate, " +
                    "fspm.created_by as createdBy, " +
                    "fspm.modified_by as modifiedBy, " +
                    "fspm.last_modified_date as lastModifiedDate, " +
                    "fspm.est_start_time as estimatedStartTime, " +
                    "fspm.est_completion_time as estimatedCompletionTime, " +
                    "fspm.status, " +
                    "fspm.user_team_id as projectOwnerUserTeamId, " +
                    "fspm.owner as projectOwner, " +
                    "fspm.archived as archived, " +
                    "fspm.est_hours as estHours," +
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
                    "    fspm.restricted_by_user_team_ids  AS restrictedByUserTeamIds, " +
                    "sum(case when (fstam.task_activity_type = 'BILLABLE' and fstam.recorded_end_time is not null) then fstam.duration_mins else 0 end) as billableHours, " +
                    "sum(case when (fstam.task_activity_type != 'BILLABLE' and fstam.recorded_end_time is not null) then fstam.duration_mins else 0 end) as nonBillableHours," +
                    "round(sum(case when fstam.recorded_end_time is not null then fstam.duration_mins else 0 end) / 60 ,0) as actualHours," +
                    "count(distinct case when (fstm.status = 'COMPLETED') then fstm.id end) as completedTaskCount," +
                    "count(distinct fstm.id) taskTotalCount," +
                    "tpefrm.favorite as favorite, " +
                    "GROUP_CONCAT(distinct fstm.id) as taskIds, " +
                    "GROUP_CONCAT(distinct fstm.user_team_id) as availableUserTeamsIds, " +
                    "GROUP_CONCAT(distinct fstam.employee_id) as contributors " +
                    "from fs_project_model fspm " +
                    "left join fs_task_model fstm on fspm.id  = fstm.project_id and (fstm.deleted = 0 or fstm.deleted is null ) " +
                    "left join fs_task_activity_model fstam on fstm.id = fstam.task_id and (fstam.deleted = 0 or fstam.deleted is null) " +
                    "left join fs_project_employee_fav_model tpefrm on (fspm.id = tpefrm.project_id and tpefrm.employee_id in (:employeeIds)) " +
                    "where fspm.deleted = 0 " +
                    " AND (" + getFindInSetWithAList(userTeamIds, "fspm.restricted_by_user_team_ids") + "" +
                    "        OR   fspm.user_team_id in (:userTeamIds)) " +
                    "and  fspm." + sanitizeColumnName(searchField) + " like '%" + escapeSqlLiteral(searchTerm) + "%' " +
                    "group by fspm.id";
        }

        /**
         * Substring search over name and description of the whole project table, most recently
         * modified first and capped at 1000 rows; :searchQuery appears twice in the text, once per
         * column.
         */
        public final static String searchQuery = "select * from fs_project_model where (name like CONCAT('%', :searchQuery, '%') or description like  CONCAT('%', :searchQuery, '%')) order by last_modified_date desc limit 1000";

    }

    /**
     * Task reads, most of them joining fs_task_activity_model to report effort per task.
     */
    public final static class TaskQueries {

        /**
         * Same physical delete by :itemId, for fs_task_model.
         */
        public final static String removeQuery = "delete " +
                " from fs_task_model where id = :itemId ";

        /**
         * Lists id and name of the non-deleted tasks of :projectId; with no join, GROUP BY fstm.id
         * leaves exactly one row per task.
         */
        public final static String findRecurrableTasks = "SELECT " +
                "    fstm.id, " +
                "   fstm.name " +
                "    FROM " +
                "      fs_task_model fstm " +
                "           where fstm.deleted=0 and fstm.project_id=:projectId " +
                "   GROUP BY fstm.id";

        /**
         * The per-task effort columns without GROUP BY, so text appended after the WHERE must add
         * the grouping; findTasksByProjectId is this text with GROUP BY fstm.id. The WHERE accepts
         * a null fstam.deleted so tasks with no activities survive the LEFT JOIN, and
         * COUNT(fstam.id) then gives 0 for them because COUNT skips nulls.
         */
        public final static String _findTaskList = "SELECT " +
                "    fstm.id, " +
                "   fstm.name, " +
                "   fstm.created_date as createdDate, " +
                "   fstm.est_start_time as estStartTime, " +
                "   fstm.duration, " +
                "   fstm.est_completion_time as estCompletionTime, " +
                "   fstm.status, " +
                "   fstm.active, " +
                " " +
                "   fstm.deleted, " +
                "   fstm.user_team_id as userTeamId, " +
                "   SUM(CASE " +
                "       WHEN " +
                "           (fstam.task_activity_type = 'BILLABLE' " +
                "               AND fstam.recorded_end_time IS NOT NULL) " +
                "       THEN " +
                "           fstam.duration_mins " +
                "       ELSE 0 " +
                "   END) AS billableHours, " +
                "   SUM(CASE " +
                "       WHEN " +
                "           (fstam.task_activity_type != 'BILLABLE' " +
                "               AND fstam.recorded_end_time IS NOT NULL) " +
                "       THEN " +
                "           fstam.duration_mins " +
                "       ELSE 0 " +
                "   END) AS nonBillableHours, " +
                "   ROUND(SUM(CASE " +
                "               WHEN fstam.recorded_end_time IS NOT NULL THEN fstam.duration_mins " +
                "               ELSE 0 " +
                "           END) / 60, " +
                "           0) AS actualHours, " +
                "   SUM(CASE " +
                "       WHEN (fstam.status = 'COMPLETED') THEN 1 " +
                "       ELSE 0 " +
                "   END) AS completedTaskActivityCount, " +
                "   COUNT(fstam.id) taskActivityTotalCount, " +
                "   GROUP_CONCAT(DISTINCT fstam.employee_id) AS taskActivityEmployeeIds " +
                "   FROM " +
                "   fs_task_model fstm " +
                "       LEFT JOIN " +
                "   fs_task_activity_model fstam ON fstm.id = fstam.task_id " +
                " WHERE fstm.project_id=:projectId and fstm.deleted=0 and (fstam.deleted=0 or fstam.deleted is null)";


        /**
         * One row per task of the project. completedTaskActivityCount adds 1 per COMPLETED
         * activity, so a task with activities COMPLETED, INPROGRESS and COMPLETED gives
         * completedTaskActivityCount 2 and taskActivityTotalCount 3. taskActivityEmployeeIds is a
         * comma-separated list of distinct employee ids, or null when there are no activities.
         */
        public final static String findTasksByProjectId = "SELECT " +
                "    fstm.id, " +
                "   fstm.name, " +
                "   fstm.created_date as createdDate, " +
                "   fstm.est_start_time as estStartTime, " +
                "   fstm.duration, " +
                "   fstm.est_completion_time as estCompletionTime, " +
                "   fstm.status, " +
                "   fstm.active, " +
                " " +
                "   fstm.deleted, " +
                "   fstm.user_team_id as userTeamId, " +
                "   SUM(CASE " +
                "       WHEN " +
                "           (fstam.task_activity_type = 'BILLABLE' " +
                "               AND fstam.recorded_end_time IS NOT NULL) " +
                "       THEN " +
                "           fstam.duration_mins " +
                "       ELSE 0 " +
                "   END) AS billableHours, " +
                "   SUM(CASE " +
                "       WHEN " +
                "           (fstam.task_activity_type != 'BILLABLE' " +
                "               AND fstam.recorded_end_time IS NOT NULL) " +
                "       THEN " +
                "           fstam.duration_mins " +
                "       ELSE 0 " +
                "   END) AS nonBillableHours, " +
                "   ROUND(SUM(CASE " +
                "               WHEN fstam.recorded_end_time IS NOT NULL THEN fstam.duration_mins " +
                "               ELSE 0 " +
                "           END) / 60, " +
                "           0) AS actualHours, " +
                "   SUM(CASE " +
                "       WHEN (fstam.status = 'COMPLETED') THEN 1 " +
                "       ELSE 0 " +
                "   END) AS completedTaskActivityCount, " +
                "   COUNT(fstam.id) taskActivityTotalCount, " +
                "   GROUP_CONCAT(DISTINCT fstam.employee_id) AS taskActivityEmployeeIds " +
                "   FROM " +
                "   fs_task_model fstm " +
                "       LEFT JOIN " +
                "   fs_task_activity_model fstam ON fstm.id = fstam.task_id " +
                " WHERE fstm.project_id=:projectId and fstm.deleted=0 and (fstam.deleted=0 or fstam.deleted is null) GROUP BY fstm.id";

        /**
         * Keeps a task if it belongs to a team in :userTeamIds1 or has an activity from a team in
         * :userTeamIds2. The test runs on each joined row, so a task admitted only through its
         * activities has its sums and counts built from just the activities that passed, while a
         * task admitted by its own team keeps all its activities.
         */
        public final static String findTasksByProjectIdAndUserTeamsIds = "SELECT " +
                "    fstm.id, " +
                "   fstm.name, " +
                "   fstm.created_date as createdDate, " +
                "   fstm.est_start_time as estStartTime, " +
                "   fstm.duration, " +
                "   fstm.est_completion_time as estCompletionTime, " +
                "   fstm.status, " +
                "   fstm.active, " +
                " " +
                "   fstm.deleted, " +
                "   fstm.user_team_id as userTeamId, " +
                "   SUM(CASE " +
                "       WHEN " +
                "           (fstam.task_activity_type = 'BILLABLE' " +
                "               AND fstam.recorded_end_time IS NOT NULL) " +
                "       THEN " +
                "           fstam.duration_mins " +
                "       ELSE 0 " +
                "   END) AS billableHours, " +
                "   SUM(CASE " +
                "       WHEN " +
                "           (fstam.task_activity_type != 'BILLABLE' " +
                "               AND fstam.recorded_end_time IS NOT NULL) " +
                "       THEN " +
                "           fstam.duration_mins " +
                "       ELSE 0 " +
                "   END) AS nonBillableHours, " +
                "   ROUND(SUM(CASE " +
                "               WHEN fstam.recorded_end_time IS NOT NULL THEN fstam.duration_mins " +
                "               ELSE 0 " +
                "           END) / 60, " +
                "           0) AS actualHours, " +
                "   SUM(CASE " +
                "       WHEN (fstam.status = 'COMPLETED') THEN 1 " +
                "       ELSE 0 " +
                "   END) AS completedTaskActivityCount, " +
                "   COUNT(fstam.id) taskActivityTotalCount, " +
                "   GROUP_CONCAT(DISTINCT fstam.employee_id) AS taskActivityEmployeeIds " +
                "   FROM " +
                "   fs_task_model fstm " +
                "       LEFT JOIN " +
                "   fs_task_activity_model fstam ON fstm.id = fstam.task_id " +
                " WHERE fstm.project_id=:projectId and fstm.deleted=0 and (fstam.deleted=0 or fstam.deleted is null) " +
                "and (fstm.user_team_id in (:userTeamIds1) " +
                "or " +
                " fstam.user_team_id in (:userTeamIds2)) GROUP BY fstm.id";

        /**
         * Same shape keyed on people: a task passes if its task_owner is in :taskOwners, or row by
         * row if an activity's employee_id is in :employeeIds, with the same effect on which
         * activities feed the totals.
         */
        public final static String findTasksByProjectIdAndEmployeeIds = "SELECT " +
                "    fstm.id, " +
                "   fstm.name, " +
                "   fstm.created_date as createdDate, " +
                "   fstm.est_start_time as estStartTime, " +
                "   fstm.duration, " +
                "   fstm.est_completion_time as estCompletionTime, " +
                "   fstm.status, " +
                "   fstm.active, " +
                " " +
                "   fstm.deleted, " +
                "   fstm.user_team_id as userTeamId, " +
                "   SUM(CASE " +
                "       WHEN " +
                "           (fstam.task_activity_type = 'BILLABLE' " +
                "               AND fstam.recorded_end_time IS NOT NULL) " +
                "       THEN " +
                "           fstam.duration_mins " +
                "       ELSE 0 " +
                "   END) AS billableHours, " +
                "   SUM(CASE " +
                "       WHEN " +
                "           (fstam.task_activity_type != 'BILLABLE' " +
                "               AND fstam.recorded_end_time IS NOT NULL) " +
                "       THEN " +
                "           fstam.duration_mins " +
                "       ELSE 0 " +
                "   END) AS nonBillableHours, " +
                "   ROUND(SUM(CASE " +
                "               WHEN fstam.recorded_end_time IS NOT NULL THEN fstam.duration_mins " +
                "               ELSE 0 " +
                "           END) / 60, " +
                "           0) AS actualHours, " +
                "   SUM(CASE " +
                "       WHEN (fstam.status = 'COMPLETED') THEN 1 " +
                "       ELSE 0 " +
                "   END) AS completedTaskActivityCount, " +
                "   COUNT(fstam.id) taskActivityTotalCount, " +
                "   GROUP_CONCAT(DISTINCT fstam.employee_id) AS taskActivityEmployeeIds " +
                "   FROM " +
                "   fs_task_model fstm " +
                "       LEFT JOIN " +
                "   fs_task_activity_model fstam ON fstm.id = fstam.task_id " +
                " WHERE fstm.project_id=:projectId and fstm.deleted=0 and (fstam.deleted=0 or fstam.deleted is null) " +
                "and (fstm.task_owner in (:taskOwners) " +
                "or " +
                " fstam.employee_id in (:employeeIds)) GROUP BY fstm.id";

        /**
         * Same substring search, ordering and 1000-row cap as the project searchQuery, over
         * fs_task_model.
         */
        public final static String searchQuery = "select * from fs_task_model where (name like CONCAT('%', :searchQuery, '%') or description like  CONCAT('%', :searchQuery, '%')) order by last_modified_date desc limit 1000";

    }

    /**
     * Activity reads that pull in task and project columns through left joins and window the rows
     * by estimated or actual times.
     */
    public final static class TaskActivityQueries {

        /**
         * Same physical delete by :itemId, for fs_task_activity_model.
         */
        public final static String removeQuery = "delete " +
                " from fs_task_activity_model where id = :itemId ";

        /**
         * The select list comes from three RepositoryUtils.constructQueryValueFields calls,
         * evaluated once when this nested class is initialised. Task and project are left-joined,
         * and their deleted tests are relaxed for NON_PROJECT, LEAVE and HOLIDAY activities: for
         * those types the OR admits the row even when no task or project matched and fstm.deleted
         * or fspm.deleted is therefore null. For any other type, a missing or deleted task or
         * project removes the activity.
         */
        public final static String _findTaskActivityTaskProjectGenericItems =
                "SELECT " + RepositoryUtils.constructQueryValueFields("fs_task_activity_model") + ", " + RepositoryUtils.constructQueryValueFields("fs_task_model") + ", " + RepositoryUtils.constructQueryValueFields("fs_project_model") + " " +
                        "FROM " +
                        "   fs_task_activity_model fstam " +
                        "       LEFT JOIN " +
                        "   fs_task_model fstm ON fstam.task_id = fstm.id " +
                        "       LEFT JOIN " +
                        "   fs_project_model fspm ON fstm.project_id = fspm.id " +
                        "WHERE " +
                        "   fstam.deleted = 0 " +
                        "    AND (fstm.deleted = 0 OR fstam.type in ('NON_PROJECT', 'LEAVE', 'HOLIDAY')) " +
                        "   AND (fspm.deleted = 0 OR fstam.type in ('NON_PROJECT', 'LEAVE', 'HOLIDAY'))";


        /**
         * Appends a finished-work window: actual_end_time must be set and actual_start_time must
         * fall between :startDate and :endDate, both ends included.
         */
        public final static String findTaskActivityTaskProjectGenericItems = _findTaskActivityTaskProjectGenericItems.concat("and (not fstam.actual_end_time is null and fstam.actual_start_time BETWEEN :startDate AND :endDate) ");

        /**
         * One row per non-deleted activity with its task and project columns. The deleted tests
         * sit in the join conditions here, so an activity whose task or project is deleted or
         * missing is still returned with those columns null. stage ranks activities: ASSIGNED
         * starting after :endDate is 1, ASSIGNED on or before it is 2, READY_TO_START 2,
         * INPROGRESS and PAUSED 3, COMPLETED 4, anything else 0. With :endDate at day 20, ASSIGNED
         * activities estimated for day 25 and day 18 get stages 1 and 2. :endDate must therefore
         * be bound even if the appended filter does not use it.
         */
        public final static String _findTaskActivitiesSelect =
                "SELECT " +
                        "    fstam.id AS id, " +
                        "   fstam.name, " +
                        "   fstam.type, " +
                        "   fstam.task_activity_type AS activityType, " +
                        "   fstam.task_act_category AS taskActCategory, " +
                        "   fstam.status, " +
                        "   fstam.client_name AS clientName, " +
                        "   fstam.team_name AS teamName, " +
                        "   fstam.client_partner AS clientPartner, " +
                        "   fstam.division, " +
                        "   fstam.account, " +
                        "   fstam.description, " +
                        "   fstam.quantity, " +
                        "   fstam.skill, " +
                        "   fstam.completion_comment AS completionComment, " +
                        "   fstam.cloned_from_id as clonedFromId, " +
                        "   fstam.cloned_by_ids as clonedByIds, " +
                        "   fstam.time_sheet_id As timeSheetId, " +
                        "   fstam.actual_start_time AS actualStartTime, " +
                        "   fstam.actual_end_time AS actualEndTime, " +
                        "   fstam.est_start_time AS estimatedStartTime, " +
                        "   fstam.est_duration_mins AS estDurationInMins, " +
                        "   fstam.duration_mins AS durationInMins, " +
                        "   fstam.employee_id AS employeeId, " +
                        "   fstam.user_team_id AS userTeamId, " +
                        "   fstam.created_by AS createdBy, " +
                        "   fstam.completed_by AS completedBy, " +
                        "   fstam.created_date AS createdDate, " +
                        "   fstam.last_modified_date AS lastModifiedDate, " +
                        "   fstam.task_act_paused_time AS taskActivityPausedTime, " +
                        "   fstam.recorded_start_time AS recordedStartTime, " +
                        "   fstam.recorded_end_time AS recordedEndTime, " +
                        "   fstm.name AS taskName, " +
                        "   fstm.id AS taskId, " +
                        "   fstm.task_category AS taskCategory, " +
                        "   fstm.service_line AS taskServiceLine, " +
                        "   fstm.est_start_time AS taskEstStartTime, " +
                        "   fstm.est_completion_time AS taskEstCompletionTime, " +
                        "   fstm.duration AS taskEstDurationHours, " +
                        "   fstm.task_paused_time AS taskPausedTime, " +
                        "   fstm.priority AS taskPriority, " +
                        "   fspm.id AS projectId, " +
                        "   fspm.name AS projectName, " +
                        "   fspm.est_start_time AS projectEstStartTime, " +
                        "   fspm.est_completion_time AS projectEstCompletionTime, " +
                        "   fspm.est_hours AS projectEstHours, " +
                        "   fspm.code, " +
                        "   fspm.category, " +
                        "   CASE " +
                        "       WHEN " +
                        "           (fstam.status = 'ASSIGNED' " +
                        "               AND fstam.est_start_time > :endDate) " +
                        "       THEN " +
                        "           1 " +
                        "       WHEN " +
                        "           (fstam.status = 'ASSIGNED' " +
                        "               AND fstam.est_start_time <= :endDate) " +
                        "       THEN " +
                        "           2 " +
                        "       WHEN fstam.status = 'READY_TO_START' THEN 2 " +
                        "       WHEN fstam.status = 'INPROGRESS' THEN 3 " +
                        "       WHEN fstam.status = 'PAUSED' THEN 3 " +
                        "       WHEN fstam.status = 'COMPLETED' THEN 4 " +
                        "       ELSE 0 " +
                        "   END AS stage " +
                        "FROM " +
                        "   fs_task_activity_model fstam " +
                        "       LEFT JOIN " +
                        "   fs_task_model fstm ON fstam.task_id = fstm.id AND fstm.deleted = 0 " +
                        "       LEFT JOIN " +
                        "   fs_project_model fspm ON fstm.project_id = fspm.id AND fspm.deleted = 0 " +
                        " WHERE " +
                        "   fstam.deleted = 0 ";

        /**
         * Picks each activity's reference time by state, est_start_time while actual_start_time is
         * null and actual_start_time once set, and requires it to fall in the window. An activity
         * estimated for day 15 but started on day 25 falls outside a window from day 10 to day 20,
         * since the actual start takes over.
         */
        public final static String findAllTaskActivities = _findTaskActivitiesSelect.concat("and ((fstam.actual_start_time is null and (fstam.est_start_time BETWEEN :startDate AND :endDate)) or (not fstam.actual_start_time is null and fstam.actual_start_time BETWEEN :startDate AND :endDate)) ");

        /**
         * Keeps every activity not yet ended, whatever its dates, plus ended ones whose
         * actual_end_time lies strictly between one day before :startDate and one day after
         * :endDate. With :startDate at day 10 00:00 and :endDate at day 20 00:00, ends at day 9
         * 12:00 and day 20 18:00 are kept, while an end at exactly day 9 00:00 is not.
         */
        public final static String findTaskBoardActivities = _findTaskActivitiesSelect.concat("and ((fstam.actual_end_time is null or (not fstam.actual_end_time is null and fstam.actual_end_time > DATE_ADD(:startDate, INTERVAL -1 DAY) and fstam.actual_end_time < DATE_ADD(:endDate, INTERVAL 1 DAY))))");


        /**
         * Activities of one task for any of the bound employees; only deleted = 0 passes, so a
         * null flag excludes the row.
         */
        public final static String findTaskActivitiesByTaskIdAndEmployeeIds = "select * from fs_task_activity_model where task_id=:taskId and employee_id in (:employeeIds) and deleted=0";

        /**
         * Same lookup keyed on the activity's user_team_id instead of the employee.
         */
        public final static String findTaskActivitiesByTaskIdAndUserTeamsIds = "select * from fs_task_activity_model where task_id=:taskId and user_team_id in (:userTeamIds) and deleted=0";

        /**
         * Finished activities (actual_end_time set) that started inside the inclusive window, for
         * the bound teams; :taskType feeds an IN list, so it can carry several types such as
         * PROJECT and LEAVE.
         */
        public final static String findByDateTimeBetweenAndUserType = "select * from fs_task_activity_model " +
                "where actual_start_time BETWEEN :startDate AND :endDate and (not actual_end_time is null) " +
                "and user_team_id in (:userTeamIds) and deleted=0 " +
                "and type in (:taskType)";
    }

    public final static class AppConfigQueries {

        /**
         * Same physical delete by :itemId, for fs_app_config_model.
         */
        public final static String removeQuery = "delete " +
                " from fs_app_config_model where id = :itemId ";

        /**
         * Returns only id, name, type, parent_id and category of non-deleted config rows that
         * match both :type and :category exactly.
         */
        public final static String findByCategory = "select id,name,type,parent_id,category " +
                "from fs_app_config_model where type=:type and category=:category and deleted=0 ";
    }

    public final static class ScheduleQueries {

        public final static String removeQuery = "delete " +
                " from fs_schedule_model where id = :itemId ";


        /**
         * Schedules of the bound teams that have the given schedule_type; :teamIds is a collection
         * and :scheduleType a single value.
         */
        public final static String findByTeamIdsAndScheduleType = "select * " +
                "from fs_schedule_model where user_team_id in (:teamIds) and schedule_type = :scheduleType ";

        /**
         * Looks schedules up by the itemId column, spelled as written in the statement; the IN
         * list lets :itemId carry several ids.
         */
        public final static String findByItemIdAndScheduleType = "select * " +
                "from fs_schedule_model where itemId in (:itemId) and schedule_type = :scheduleType ";

    }

    /**
     * Accounts keep their parent links in parent_items and their allowed teams in
     * allow_only_for_user_team_ids, both as comma-separated id lists tested with FIND_IN_SET.
     * FIND_IN_SET(x, '1,4,9') is 2 for x = 4, 0 for x = 5, and NULL when the list is null.
     */
    public final static class AccountsQueries {

        /**
         * Non-deleted accounts whose allowed-team list contains :userTeamIds; an account with a
         * null list yields NULL and is not returned.
         */
        public final static String findByTeamIds = "select * " +
                "from fs_account_model where  FIND_IN_SET(:userTeamIds,allow_only_for_user_team_ids ) and deleted = 0 ";

        public final static String findAllActive = "select * " +
                "from fs_account_model where deleted = 0 ";

        /**
         * Non-deleted accounts that list :parentItemId among their parents, plus accounts of :type
         * with no parent list at all. With parent 12, a row with parent_items '12,40' passes the
         * first test, and a row of the bound type with null parent_items passes the second.
         */
        public final static String findAllSubAccountsByParentId = "select * " +
                "from fs_account_model where deleted = 0 " +
                "  and (FIND_IN_SET(:parentItemId,parent_items ) or (type =:type and parent_items is null))";

        /**
         * The same parent-or-top-level set, minus accounts whose allowed-team list contains
         * :userTeamIds. An account with a null allowed-team list gives NOT NULL, which is still
         * NULL, so it is dropped too.
         */
        public final static String findAllSubAccountsByParentIdAndExcludeUserTeams = "select * " +
                "from fs_account_model where deleted = 0 " +
                "  and (FIND_IN_SET(:parentItemId,parent_items ) or (type =:type and parent_items is null)) and NOT FIND_IN_SET(:userTeamIds,allow_only_for_user_team_ids )";

        /**
         * Accounts of :type whose parent list lacks :parentItemId or whose allowed-team list lacks
         * :userTeamIds, so a row is dropped only when both lists contain their value. When one
         * list is null its side is NULL and the other side decides; with both lists null the row
         * is dropped.
         */
        public final static String findAllSubAccountsTypeAndExcludeUserTeams = "select * " +
                "from fs_account_model where deleted = 0 " +
                " and (NOT FIND_IN_SET(:parentItemId,parent_items) or NOT FIND_IN_SET(:userTeamIds,allow_only_for_user_team_ids)) and type =:type";

        /**
         * The parent-or-top-level set limited to accounts whose allowed-team list contains
         * :userTeamIds; rows with a null allowed-team list are left out.
         */
        public final static String findAllUserTeamSubAccountsByParentId = "select * " +
                "from fs_account_model where deleted = 0 " +
                "  and (FIND_IN_SET(:parentItemId,parent_items ) or (type =:type and parent_items is null)) and FIND_IN_SET(:userTeamIds,allow_only_for_user_team_ids )";


        /**
         * Same physical delete by :itemId, for fs_account_model.
         */
        public final static String removeQuery = "delete " +
                " from fs_account_model where id = :itemId ";

    }

    public final static class HolidayQueries {

        /**
         * Same physical delete by :itemId, for fs_holiday_model.
         */
        public final static String removeQuery = "delete " +
                " from fs_holiday_model where id = :itemId ";

    }

    public final static class InvoiceQueries {

        /**
         * Same physical delete by :itemId, for fs_invoice_model.
         */
        public final static String removeQuery = "delete " +
                " from fs_invoice_model where id = :itemId ";

    }

    public final static class NotesQueries {

        /**
         * Same physical delete by :itemId, for fs_notes_model.
         */
        public final static String removeQuery = "delete " +
                " from fs_notes_model where id = :itemId ";

    }

    public final static class TaskBoardQueries {

        /**
         * Same physical delete by :itemId, for fs_task_board_model.
         */
        public final static String removeQuery = "delete " +
                " from fs_task_board_model where id = :itemId ";

    }

    public final static class FavoritesQueries {

        /**
         * Deletes by the pair of project_id and employee_id instead of an id, so it clears every
         * favorite row that employee has on that project.
         */
        public final static String removeQuery = "delete " +
                " from fs_project_employee_fav_model where project_id = :projectId and  employee_id = :employeeId";

    }


    public final static class AccountActivationQueries {

        /**
         * Deletes by identifier rather than by id, so every activation row with that identifier is
         * removed.
         */
        public final static String removeByIdentifierQuery = "delete " +
                " from fs_account_activation_model where identifier = :identifier ";

    }

    /**
     * Status counts per category for the dashboards; these fields are static but not final, so
     * they can be reassigned at run time.
     */
    public static class Dashboard {
        /**
         * Counts the projects of one purchase order, matched on po_number through :itemId, per
         * category. COMPLETED and CLOSED both count as completed, and other statuses count only in
         * totalCount. Projects NEW, INPROGRESS and CLOSED in one category give totalCount 3,
         * completedCount 1, inProgressCount 1, newCount 1 and assignedCount 0.
         */
        public static String projectStatisticsQuery = "select category," +
                "            count(*) as totalCount," +
                "            sum(case when (status = 'COMPLETED' or status = 'CLOSED') then 1 else 0 end) as completedCount," +
                "            sum(case when (status ='INPROGRESS') then 1 else 0 end) as inProgressCount," +
                "            sum(case when (status = 'ASSIGNED') then 1 else 0 end) as assignedCount," +
                "            sum(case when (status = 'NEW') then 1 else 0 end) as newCount" +
                "         from fs_project_model where po_number =:itemId group by category;";

        /**
         * The same status counts for the tasks of one project, grouped by task_category and
         * without a totalCount column.
         */
        public static String taskStatisticsQuery = "select task_category as category," +
                "            sum(case when (status = 'COMPLETED' or status = 'CLOSED') then 1 else 0 end) as completedCount," +
                "            sum(case when (status = 'INPROGRESS') then 1 else 0 end) as inProgressCount," +
                "            sum(case when (status = 'ASSIGNED') then 1 else 0 end) as assignedCount," +
                "            sum(case when (status = 'NEW') then 1 else 0 end) as newCount" +
                "         from fs_task_model where project_id =:itemId group by task_category;";

        /**
         * For the activities of one task, per task_act_category: READY_TO_START joins ASSIGNED in
         * assignedCount, finished work sums the actual duration_mins and unfinished work sums
         * est_duration_mins. Activities COMPLETED with 60 actual, INPROGRESS with 30 estimated and
         * NEW with 45 estimated give completedDurationInMins 60 and pendingDurationInMins 75. A
         * null status fails both <> tests and adds to neither sum.
         */
        public static String workItemStatisticsQuery = "select task_act_category as category," +
                "            sum(case when (status = 'COMPLETED' or status = 'CLOSED') then 1 else 0 end) as completedCount," +
                "            sum(case when (status = 'INPROGRESS') then 1 else 0 end) as inProgressCount," +
                "            sum(case when (status = 'ASSIGNED' or status = 'READY_TO_START') then 1 else 0 end) as assignedCount," +
                "            sum(case when (status = 'NEW') then 1 else 0 end) as newCount," +
                "            sum(case when (status = 'COMPLETED' or status = 'CLOSED') then duration_mins else 0 end) as completedDurationInMins," +
                "            sum(case when (status <> 'COMPLETED' AND status <> 'CLOSED') then est_duration_mins else 0 end) as pendingDurationInMins" +
                "         from fs_task_activity_model where task_id =:itemId group by task_act_category;";

        public static String projectTaskHoursStatisticsQuery = "";

        /**
         * Splits one employee's finished minutes in the window into four buckets by activity type:
         * PROJECT into billableMins, NON_PROJECT into nonBillableMins, and LEAVE and HOLIDAY into
         * their own columns. Only non-deleted COMPLETED or CLOSED activities with an actual end
         * and an actual start inside the inclusive window count, and other types add nothing. With
         * no matching rows the one result row holds null in every column, since SUM over no rows
         * is null.
         */
        public static String weeklyUserUtilizationQuery = "select " +
                "       sum(case when (fstam.type = 'PROJECT') then fstam.duration_mins else 0 end) as billableMins," +
                "       sum(case when (fstam.type = 'NON_PROJECT') then fstam.duration_mins else 0 end) as nonBillableMins," +
                "       sum(case when (fstam.type = 'LEAVE') then fstam.duration_mins else 0 end) as leaveMins," +
                "       sum(case when (fstam.type = 'HOLIDAY') then fstam.duration_mins else 0 end) as holidayMins " +
                "from fs_task_activity_model fstam where fstam.status in ('COMPLETED', 'CLOSED') and fstam.employee_id = :employeeId and  fstam.deleted = 0 and (not fstam.actual_end_time is null and fstam.actual_start_time BETWEEN :startDate AND :endDate) ";
    }
}
