/*
 * Holds database table and column names as string constants, one nested static class per table,
 * with no behaviour of their own. Each class pairs a TABLE_NAME with the column names used for
 * that table. TableBaseModel supplies shared audit columns to the classes that extend it. Other
 * classes stand alone and declare every column they need themselves. Field names often differ from
 * the stored strings, so only the string values matter to anything built from these constants.
 * They also fit GenericRepositoryItemInfo's key and tableName parameters.
 */
package com.fs.ps.app.domain.model.table.mapping;

public final class TableNameMapping {

    /**
     * Shared columns for every subclass, reached through the subclass name by static member
     * inheritance: TableTaskModel.createdBy resolves to "created_by". The class is left non-final
     * so table classes can extend it. Classes that do not extend it cannot reach these names
     * through their own name.
     */
    public static class TableBaseModel {
        /**
         * Each constant here is a public static final String literal, so it is a compile-time
         * constant that javac copies into calling classes. After changing a value, recompile those
         * callers as well, or they keep the old string.
         */
        public static final String id = "id";
        public static final String createdBy = "created_by";
        public static final String lastModifiedDate = "last_modified_date";
        public static final String createdDate = "created_date";
        public static final String modifiedBy = "modified_by";
        public static final String userTeamId = "user_team_id";
        public static final String deleted = "deleted";
    }

    /**
     * Employee table columns plus the inherited audit columns. Several values carry a different
     * spelling from their field names.
     */
    public static final class TableEmployeeModel extends TableBaseModel {

        public static final String TABLE_NAME = "fs_employee_model";

        public static final String email = "email";
        public static final String password = "password";
        /**
         * The value is "hashkey" with no underscore, unlike the field name's word split.
         */
        public static final String hashKey = "hashkey";
        public static final String userAccessId = "user_access_id";
        public static final String name = "name";
        public static final String gender = "gender";
        public static final String qualification = "qualification";
        public static final String dob = "dob";
        public static final String lastLogin = "last_login";
        public static final String designation = "designation";
        public static final String mobileNumber = "mobile_number";
        public static final String empCode = "emp_code";
        /**
         * The field is funded but the column string is "is_funded"; code building keys from these
         * values must use the string.
         */
        public static final String funded = "is_funded";
        public static final String profilePhoto = "profile_photo";
        public static final String active = "active";
        public static final String division = "division";
        public static final String country = "country";
        public static final String department = "department";
        public static final String subDepartment = "sub_department";
        public static final String location = "location";
        public static final String serviceLines = "service_lines";
        public static final String band = "band";
        public static final String grade = "grade";
        public static final String dateOfJoin = "date_of_join";
        public static final String exitDate = "exit_date";
        public static final String empType = "emp_type";
        public static final String deptLeadId = "dept_lead_id";
        public static final String lobHeadId = "lob_head_id";
        public static final String primarySkill = "primary_skill";
        public static final String primaryClient = "primary_client";
        public static final String skills = "skills";
        public static final String accountLocked = "account_locked";
        public static final String loginAttemptCount = "login_attempt_count";
        public static final String reportingManager = "reporting_manager";

        public static final String additionalUserTeamIds = "additional_user_team_ids";
    }

    /**
     * Attendance columns. The employeeId value "employee_id" is the same string used by
     * TableTaskActivityModel and TableAccountsActivationModel.
     */
    public static final class TableAttendanceModel extends TableBaseModel {

        public static final String TABLE_NAME = "fs_user_attendance_model";
        public static final String markTime = "mark_time";
        public static final String employeeId = "employee_id";
    }

    /**
     * Holiday table columns, inheriting id and the audit columns from TableBaseModel.
     */
    public static final class TableHolidayModel extends TableBaseModel {

        public static final String TABLE_NAME = "fs_holiday_model";
        public static final String name = "name";
        public static final String description = "description";
        public static final String holidayDate = "holidayDate";
        public static final String locations = "locations";
    }


    /**
     * Task table columns. It shares est_start_time, est_completion_time, cloned_from_id and the
     * three restricted_by values with other project-style tables.
     */
    public static final class TableTaskModel extends TableBaseModel {
        public static final String TABLE_NAME = "fs_task_model";
        public static final String name = "name";
        public static final String description = "description";
        public static final String taskPausedTime = "task_paused_time";
        public static final String taskOwner = "task_owner";
        public static final String priority = "priority";
        public static final String taskType = "task_type";
        public static final String estStartTime = "est_start_time";
        public static final String estCompletionTime = "est_completion_time";
        /**
         * The field says estDuration but the stored string is just "duration".
         */
        public static final String estDuration = "duration";
        public static final String status = "status";
        public static final String serviceLine = "service_line";
        public static final String taskCategory = "task_category";
        public static final String projectId = "project_id";
        public static final String clonedFromId = "cloned_from_id";

        /**
         * The field names say Employee, but the column strings say "user". TableProjectModel
         * declares the same three strings under the same field names.
         */
        public static final String restrictedByEmployeeIds = "restricted_by_user_ids";
        public static final String restrictedByEmployeeSkills = "restricted_by_user_skills";
        public static final String restrictedByUserTeamIds = "restricted_by_user_team_ids";


    }

    /**
     * Task activity columns. They cover planned, actual and recorded time pairs, and a
     * back-reference to a task via task_id.
     */
    public static final class TableTaskActivityModel extends TableBaseModel {
        public static final String TABLE_NAME = "fs_task_activity_model";
        /**
         * The field is taskType, yet its value is the bare "type", which differs from
         * TableTaskModel.taskType ("task_type").
         */
        public static final String taskType = "type";
        public static final String taskActCategory = "task_act_category";
        public static final String taskActivityType = "task_activity_type";
        public static final String taskId = "task_id";
        public static final String clonedFromId = "cloned_from_id";
        public static final String clonedByIds = "cloned_by_ids";
        public static final String timeSheetId = "time_sheet_id";
        public static final String employeeId = "employee_id";
        public static final String completedBy = "completed_by";
        public static final String name = "name";
        /**
         * The estimate and actual duration columns both end in "_mins", unlike TableTaskModel's
         * "duration".
         */
        public static final String estDurationInMins = "est_duration_mins";
        public static final String durationInMins = "duration_mins";
        public static final String quantity = "quantity";
        public static final String estStartTime = "est_start_time";
        public static final String actualStartTime = "actual_start_time";
        public static final String actualEndTime = "actual_end_time";
        public static final String recordedStartTime = "recorded_start_time";
        public static final String recordedEndTime = "recorded_end_time";
        public static final String inprogressComment = "inprogress_comment";
        public static final String completionComment = "completion_comment";
        public static final String description = "description";
        public static final String status = "status";
        public static final String skill = "skill";

        public static final String taskActivityPausedTime = "task_act_paused_time";

        public static final String teamName = "team_name";
        public static final String clientPartner = "client_partner";
        public static final String division = "division";
        public static final String account = "account";


    }

    /**
     * Application config columns. parentId, with the inherited id, lets one config row refer to
     * another.
     */
    public static final class TableAppConfigModel extends TableBaseModel {

        public static final String TABLE_NAME = "fs_app_config_model";
        public static final String name = "name";
        public static final String config = "config";
        public static final String parentId = "parent_id";
        public static final String type = "type";
        public static final String category = "category";
    }

    /**
     * Does not extend TableBaseModel, so only the six columns here, plus TABLE_NAME, are reachable
     * through it. It is also the one table class besides TableBaseModel not marked final.
     */
    public static class TableItemAdditionalModel {

        public static final String TABLE_NAME = "fs_item_additional_model";

        public static final String itemId = "item_id";
        public static final String type = "type";
        public static final String subType = "sub_type";
        public static final String title = "title";
        public static final String description = "description";
        public static final String data = "data";
    }

    /**
     * Scheduling columns. The class does not extend TableBaseModel, so no id or audit constants
     * come with it.
     */
    public static final class TableSchedulingModel {

        public static final String TABLE_NAME = "fs_schedule_model";

        public static final String name = "name";
        /**
         * The string is "itemId", whereas TableItemAdditionalModel.itemId holds "item_id"; the two
         * constants are not interchangeable.
         */
        public static final String itemId = "itemId";

        public static final String nextRun = "next_run";
        public static final String lastRun = "last_run";
        /**
         * cronExpression maps to "cron_exp", while cronString is a separate "cron_string" column.
         */
        public static final String cronExpression = "cron_exp";
        public static final String cronString = "cron_string";
        public static final String scheduleType = "schedule_type";

        public static final String endDate = "end_date";
        public static final String requestedBy = "requested_by";
        public static final String ccList = "cc_list";
        public static final String toList = "to_list";
        public static final String subject = "subject";
        public static final String enabled = "enabled";

        public static final String recurringInfoJson = "recurring_info_json";

    }

    /**
     * Account table columns. It has no inherited id or audit constants, since it does not extend
     * TableBaseModel.
     */
    public static final class TableAccountsModel {
        public static final String TABLE_NAME = "fs_account_model";
        public static final String name = "name";
        public static final String description= "description";
        public static final String type = "type";

        public static final String itemType = "item_type";

        public static final String poc = "poc";
        public static final String userTeamPocs = "user_team_pocs";
        public static final String email = "email";
        /**
         * The column string ends in "_user_team_ids" although the field name omits "Ids".
         */
        public static final String allowOnlyForUserTeams = "allow_only_for_user_team_ids";
        public static final String parentItems = "parent_items";
    }

    /**
     * Standalone class that declares its own id rather than inheriting one; the value "id" matches
     * TableBaseModel.id.
     */
    public static final class TableAccountsActivationModel {
        public static final String TABLE_NAME = "fs_account_activation_model";
        public static final String id = "id";
        public static final String identifier = "identifier";
        /**
         * The field is key, but the column string is "activate_key".
         */
        public static final String key = "activate_key";
        public static final String employeeId = "employee_id";
        public static final String expired = "expired";
    }


    /**
     * Employee-project favourite columns. It has no id constant and no audit columns, since it
     * neither declares nor inherits them.
     */
    public static final class TableProjectEmployeeFavRelModel {
        public static final String TABLE_NAME = "fs_project_employee_fav_model";
        public static final String employeeId = "employee_id";
        public static final String projectId = "project_id";
        public static final String favorite = "favorite";
    }

    /**
     * Task board columns, with no base-class columns reachable through this class.
     */
    public static final class TableTaskboardModel {
        public static final String TABLE_NAME = "fs_task_board_model";
        public static final String name = "name";
        public static final String description = "description";
        public static final String employeeMap = "employee_map";
    }


    /**
     * Purchase order columns plus the inherited audit columns.
     */
    public static final class TablePurchaseOrderModel extends TableBaseModel {
        public static final String TABLE_NAME = "fs_purchase_order_model";
        public static final String clientProjectId = "client_project_id";
        public static final String clientCompanyName = "client_company_name";
        public static final String bidId = "bid_id";

        public static final String salesForceId = "sales_force_id";

        public static final String timezone = "timezone";

        /**
         * The same "included_user_team_ids" string appears in
         * TableBidRequestModel.includedUserTeamIds.
         */
        public static final String includedUserTeamIds = "included_user_team_ids";
        public static final String serviceCategory = "service_category";
        public static final String phoneNumber = "phone_number";
        public static final String surveyType = "survey_type";
        public static final String sample = "sample";
        public static final String currency = "currency";
        public static final String targetAudience = "target_audience";
        public static final String sampleTargeting = "sample_targeting";
        public static final String estimatedIR = "estimated_ir";
        public static final String loi = "loi";

    }

    /**
     * Project table columns plus the inherited audit columns. It has no name, description or
     * status constants; those strings appear in TableBaseProjectModel.
     */
    public static final class TableProjectModel extends TableBaseModel{

        public static final String TABLE_NAME = "fs_project_model";
        public static final String code = "code";
        /**
         * "purchase_order_id" is a distinct string from TableBaseProjectModel.purchaseOrderNumber
         * ("po_number").
         */
        public static final String purchaseOrderId = "purchase_order_id";
        public static final String type = "type";

        public static final String projectLead = "project_lead";
        public static final String orderBookRefNo = "order_book_ref_no";
        public static final String projectLocation = "project_location";
        /**
         * Field and column spellings differ: the column string is "hrs_usr_skill_monthly_json".
         */
        public static final String hoursUserSkillMonthlySplitJson = "hrs_usr_skill_monthly_json";
        public static final String projectEstimateJson = "project_estimate_json";
        public static final String automationEnabled = "automation_enabled";
        public static final String revisedEstEnabled = "revised_est_enabled";
        public static final String restrictedByUserTeamIds = "restricted_by_user_team_ids";
        public static final String restrictedByEmployeeIds = "restricted_by_user_ids";
        public static final String restrictedByEmployeeSkills = "restricted_by_user_skills";
        public static final String toolNames = "tool_names";
        public static final String capexOpex = "capex_opex";
        public static final String productName = "product_name";

    }

    /**
     * Column names only, with no TABLE_NAME and no base class. A table name must come from another
     * class when building table-prefixed keys.
     */
    public static final class TableBaseProjectModel {

        public static final String name = "name";
        public static final String purchaseOrderNumber = "po_number";
        public static final String description = "description";
        /**
         * The field is projectType, but the column string is "sub_type".
         */
        public static final String projectType = "sub_type";
        public static final String owner = "owner";
        public static final String category = "category";
        public static final String priority = "priority";
        public static final String complexity = "complexity";
        public static final String estStartTime = "est_start_time";
        public static final String estCompletionTime = "est_completion_time";
        public static final String estHours = "est_hours";
        public static final String estToolHours = "est_tool_hours";

        public static final String estCost = "est_cost";
        public static final String estHourlyRate = "est_hourly_rate";
        public static final String status = "status";

        public static final String clientName = "client_name";


        public static final String accountName = "account_name";
        public static final String teamName = "team_name";
        public static final String archived = "archived";

        public static final String proposalNumber = "proposal_no";
        public static final String clientPartner = "client_partner";

        public static final String clonedFromId = "cloned_from_id";

        public static final String tagEmployees = "tag_employees";

        public static final String watchers = "watchers";

        public static final String serviceLineEstimate = "service_line_estimate";

    }

    public static final class TableBidRequestModel extends TableBaseModel{
        public static final String TABLE_NAME = "fs_bid_request_model";
        public static final String studyName = "study_name";
        public static final String objective = "objective";
        public static final String type = "type";
        public static final String typeData = "type_data";
        /**
         * The field is bidRequestOwner, but its value is "owner", the same string as
         * TableBaseProjectModel.owner.
         */
        public static final String bidRequestOwner = "owner";
        public static final String kindOfStudies = "kind_of_studies";
        public static final String specifyKindOfStudy = "specify_kind_of_study";
        public static final String priority = "priority";
        public static final String complexity = "complexity";
        public static final String status = "status";
        public static final String archived = "archived";
        public static final String clonedFromId = "cloned_from_id";
        public static final String salesForceId = "sales_force_id";
        public static final String includedUserTeamIds = "included_user_team_ids";
        public static final String tagEmployees = "tag_employees";
        public static final String studyTypes = "study_types";
        public static final String studyTypesData = "study_types_data";
        public static final String countries = "countries";
        public static final String countriesData = "countries_data";
        public static final String proposedLoi = "proposed_loi";
        public static final String launchTime = "launch_time";
        public static final String fieldTime = "field_time";
        public static final String screeningQuestions = "screening_questions";
        public static final String quotaInformation = "quota_information";
        public static final String additionalQuestions = "additional_questions";
        public static final String targetCPI = "target_cpi";
        public static final String expectedIR = "expected_ir";
        /**
         * The field is numberOfOes, while the column string is "no_of_oes".
         */
        public static final String numberOfOes = "no_of_oes";

        public static final String watchers = "watchers";


    }


    /**
     * Invoice columns. It declares its own id because it does not extend TableBaseModel, so no
     * audit columns come with it.
     */
    public static final class TableInvoiceModel{

        public static final String TABLE_NAME = "fs_invoice_model";
        public static final String id = "id";
        public static final String name = "name";
        public static final String description = "description";
        public static final String numberOfUsers = "number_of_users";
        public static final String totalAmount = "total_amount";
        public static final String invoiceDateTime = "invoice_datetime";
        public static final String additionalItems = "additional_items";
        public static final String status = "status";
    }

    /**
     * Notes columns plus the inherited audit columns. noteDateTime and remindMe are separate
     * columns.
     */
    public static final class TableNotesModel extends TableBaseModel {

        public static final String TABLE_NAME = "fs_notes_model";
        public static final String name = "name";
        public static final String description = "description";

        public static final String noteDateTime = "note_date_time";

        public static final String status = "status";

        public static final String remindMe = "remind_me";

        public static final String priority = "priority";
    }

    /**
     * Media file columns plus the inherited audit columns. It keeps a file id, name, location and
     * binaryData as separate column names.
     */
    public static final class TableMediaModel extends TableBaseModel {

        public static final String TABLE_NAME = "fs_media_model";
        public static final String fileId = "file_id";
        public static final String fileName = "file_name";
        public static final String fileLocation = "file_location";
        public static final String dateUploaded = "date_uploaded";
        public static final String binaryData = "binary_data";
        public static final String type = "type";
    }
}
