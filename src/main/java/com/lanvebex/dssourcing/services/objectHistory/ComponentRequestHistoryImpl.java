package com.lanvebex.dssourcing.services.objectHistory;

import com.lanvebex.dssourcing.common.util.UIUtil;
import com.lanvebex.dssourcing.services.util.ENOComponentSourcingConstants;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.db.ObjectUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ExpressionType;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.QueryData;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Selectable;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.Select;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * History for a Component Request. Route connect and disconnect records are hidden from the main
 * history, and the history of the tasks on those routes is added in their place.
 */
class ComponentRequestHistoryImpl extends HistoryAbstractImplementation {

    // Component Request related routes and tasks are to be rolled up
    public static String      rel_object_route    = ENOComponentSourcingConstants.REL_OBJECT_ROUTE;
    public static String      route_type          = ENOComponentSourcingConstants.TYPE_ROUTE;
    private static final String      route_revision      = "";
    private static final String      type_inbox_task      = ENOComponentSourcingConstants.TYPE_INBOX_TASK;
    private static final String      rel_route_task      = ENOComponentSourcingConstants.REL_ROUTE_TASK;
    public static String      rel_project_task    = ENOComponentSourcingConstants.REL_PROJECT_TASK;
    public static String      type_person         = ENOComponentSourcingConstants.TYPE_PERSON;

    // For History
    public static final String TASKCREATE = "task-create";
    public static final String TASKNAME = "taskname";
    public static final String TASK_UPDATE_COMMENTS = "task-updatecomments";
    public static final String TASK_APPROVAL = "task-approval";
    
    // For History
    private String taskTitle = null;

    /**
     * Filled by skipRecord with one bean per route connected or disconnected, and read by
     * getTaskIDsFromRoutes. Neither this list nor the map below is cleared in this class, so a
     * reused instance carries them into the next build.
     */
    public List<HistoryBean> routeHistoryObjects = new ArrayList<>();
    /**
     * Task physical id to the state of the route record it came from. If two routes share a task,
     * the state of the route processed last wins.
     */
    public Map<String, String> taskIDStateMapping = new HashMap<>();

    /**
     * Method will add additional rollup entries to main history
     */
    @Override
    protected List<HistoryBean> getCustomHistoryEntries(Context context, Dataobject requestedObject) {

        getApiHelper().debug("------------------------------------------ComponentRequestHistoryImpl.addCustomEntriesToResponse starts-------------------------------------");

        // Adds the completion entry straight into the response body. It is independent of the task
        // roll-up below.
        checkAndAddCRcompletion(context,requestedObject);

        List<HistoryBean> nestedHistoryEntries = new ArrayList<>();
        // Only routes that skipRecord has already collected produce task entries here.
        nestedHistoryEntries.addAll(getTaskHistoryEntries(context));

        getApiHelper().debug("------------------------------------------ComponentRequestHistoryImpl.addCustomEntriesToResponse ends-------------------------------------");

        return nestedHistoryEntries;
    }

    @Override
    protected Boolean skipRecord(String[] allowedActions, String action, String description, String state) {

        boolean skip = false;

        try{

            // Check whether the action is allowed by the filter
            if(!(allowedActions.length == 0 || Arrays.asList(allowedActions).contains(action))){
                skip = true;
            }

            // The below record means that a route has been connected to or disconnected from the component request,
            // we need to get the tasks rolled up from this history entry

            // Route has been attached to Component Request 
            if( ("connect".equalsIgnoreCase(action) || "disconnect".equalsIgnoreCase(action)) && description.contains(rel_object_route.trim() + " to ") ){
                String route = description.trim().substring((rel_object_route.trim() + " to ").length()).trim();

                // A route connected and disconnected again is kept once, with the state of its
                // latest record
                HistoryBean bean = null;
                for (HistoryBean known : routeHistoryObjects) {
                    bean = route.equals(known.getDescription()) ? known : bean;
                }
                if (bean == null) {
                    bean = new HistoryBean();
                    bean.setDescription(route);
                    routeHistoryObjects.add(bean);
                }
                bean.setState(state);
                skip = true;
            }

            // For component request, updates made to Source Info attributes
            // are not exposed as history entries, so skipping these records
            else if( "modify".equalsIgnoreCase(action) && description.contains(ENOComponentSourcingConstants.ATTRIBUTE_SRCREQUEST_SOURCE_INFORMATION) ){
                skip = true;
            }

        }
        catch(Exception ex){
        }

        return skip;

    }

    @Override
    protected void prepareNewResponseBody(Context context, List<HistoryBean> nestedHistoryEntries) {

        List<HistoryBean> historyBeans = getResponseBean().getBody();
        
        //Do nothing if there are no additional records
        if(nestedHistoryEntries.isEmpty()){
        	return;
        }

        try{
            historyBeans.addAll(nestedHistoryEntries);

            // Sort history elements
            Collections.sort(historyBeans, new HistoryComparatorCompReq());

            getResponseBean().setBody(historyBeans);
        }
        catch(Exception ex){
            getResponseBean().setBody(historyBeans);
        }


    }

    @Override
    protected List<String> getPossibleConnectionTypes() {
        return Arrays.asList(ENOComponentSourcingConstants.TYPE_CLASSIFICATION,
                ENOComponentSourcingConstants.TYPE_CLASSIFICATION_PROXY,
                ENOComponentSourcingConstants.TYPE_COMPANY,
                ENOComponentSourcingConstants.TYPE_COMPANY_PROXY,
                ENOComponentSourcingConstants.TYPE_DOCUMENT,
                ENOComponentSourcingConstants.TYPE_DOCUMENT_PROXY,
                ENOComponentSourcingConstants.TYPE_MODEL,
                ENOComponentSourcingConstants.TYPE_MODEL_PROXY,
                ENOComponentSourcingConstants.TYPE_ORGANIZATION,
                ENOComponentSourcingConstants.TYPE_ORGANIZATION_PROXY,
                ENOComponentSourcingConstants.TYPE_ORGANIZATION_PROXY,
                ENOComponentSourcingConstants.TYPE_COMPONENT_REQUEST,
                ENOComponentSourcingConstants.TYPE_PERSON,
                ENOComponentSourcingConstants.TYPE_PLANT,
                ENOComponentSourcingConstants.TYPE_PLANT_PROXY,
                ENOComponentSourcingConstants.TYPE_PROJECT,
                ENOComponentSourcingConstants.TYPE_PROJECT_PROXY,
                ENOComponentSourcingConstants.TYPE_PROJECT_SPACE,
                ENOComponentSourcingConstants.TYPE_PROXY_ITEM,
                ENOComponentSourcingConstants.TYPE_REQUEST_TEMPLATE,
                ENOComponentSourcingConstants.TYPE_ROUTE,
                ENOComponentSourcingConstants.TYPE_ROUTE_PROXY,
                ENOComponentSourcingConstants.TYPE_ROUTE_TEMPLATE,
                ENOComponentSourcingConstants.TYPE_ROUTE_TEMPLATE_PROXY,
                ENOComponentSourcingConstants.TYPE_SRC_ENGINEERING_ITEM_PROXY_ITEM,
                ENOComponentSourcingConstants.TYPE_SRC_MANUFACTURER_EQ_ITEM_PROXY_ITEM,
                ENOComponentSourcingConstants.TYPE_SRCEQUIVALENTQUALIFICATION,
                ENOComponentSourcingConstants.TYPE_SRCGENERALQUALIFICATION,
                ENOComponentSourcingConstants.TYPE_SRCQUALIFICATION,
                ENOComponentSourcingConstants.TYPE_SRCUSAGEQUALIFICATION,
                ENOComponentSourcingConstants.TYPE_VPMREFERENCE,
                ENOComponentSourcingConstants.TYPE_GENERAL_CLASS,
                "Workspace");
    }


    /**
     * Looks up each collected route by type and name and maps its tasks to the state of the route
     * record. A route that fails, for example because no object matches and get(0) throws, is
     * logged and skipped, and the rest are still processed.
     */
    public List<String> getTaskIDsFromRoutes(Context context) {

        List<String> returnList = new ArrayList<>();

        getApiHelper().debug("ComponentRequestHistoryImpl.getTaskIDsFromRoutes::starts");

        // Query for Tasks connected to Routes
        getApiHelper().debug("ComponentRequestHistoryImpl.getTaskIDsFromRoutes::routeHistoryObjects=" + routeHistoryObjects);

        for(HistoryBean bean : routeHistoryObjects){

            try{

                QueryData queryData = new QueryData();
                queryData.setTypePattern(route_type);
                // Removes the type and the revision from the route reference, e.g. "Route R1 -"
                // with route type "Route" gives "R1".
                queryData.setNamePattern(bean.getDescription().substring(route_type.length() + 1, bean.getDescription().lastIndexOf(" ")));
                queryData.setRevPattern(route_revision);

                List<Selectable> selectables = new ArrayList<>();
                // The select is declared multi-valued, so the element below is read as a list of
                // task ids.
                selectables.add(new Select("TaskIDs", "to[" + rel_route_task + "].from.physicalid", ExpressionType.BUS, null, true));

                Datacollection dataCollection = findElements(context, queryData, selectables);

                Dataobject dataobject = dataCollection.getDataobjects().get(0);

                @SuppressWarnings("unchecked")
                List<String> taskIDs = (ArrayList<String>) dataobject.getDataelements().get("TaskIDs");

                for(String taskID : taskIDs){
                    taskIDStateMapping.put(taskID, bean.getState());
                }

                returnList.addAll(taskIDs);
            }
            catch(Exception ex){
                getApiHelper().debug("ComponentRequestHistoryImpl.getTaskIDsFromRoutes::exception caught=" + ex.getMessage());
            }
        }

        getApiHelper().debug("ComponentRequestHistoryImpl.getTaskIDsFromRoutes::ends returnList=" + returnList);

        return returnList;
    }

    /**
     * A failure part way returns the entries built so far.
     */
    public List<HistoryBean> getTaskHistoryEntries(Context context) {

        List<HistoryBean> customEntries = new ArrayList<>();

        try{

            // Get Task IDs from Routes
            List<String> taskIDsList = getTaskIDsFromRoutes(context);

            getApiHelper().debug("ComponentRequestHistoryImpl.getTaskHistoryEntries::taskIDsList=" + taskIDsList);

            for(String taskID : taskIDsList){

                // Get History entries for tasks
                customEntries.addAll(prepareTaskEntries(context, taskID, null, null, 0 , null));
            }

            getApiHelper().debug("ComponentRequestHistoryImpl.getTaskHistoryEntries::customHistoryEntries=" + customEntries);

        }
        catch(Exception ex){
            getApiHelper().debug("ComponentRequestHistoryImpl.getTaskHistoryEntries::exception caught" + ex.getMessage());
        }

        return customEntries;
    }

    /**
     * Builds the entries for one task, recursing into the revision it was created from. The top
     * level passes taskID only; a recursive call passes objectDetails as {type, name, revision} with a
     * null taskID. startIndex goes up by one per level, so each level's map keys differ:
     * "task-create1" at the top and "task-create2" for its predecessor. The predecessor's entries
     * go into returnList before this level's own entries.
     */
    public List<HistoryBean> prepareTaskEntries(Context context, String taskID, String[] objectDetails, List<HistoryBean> customHistoryEntries, int startIndex, String status) throws MatrixException, FoundationException{

        getApiHelper().debug("--------------------------ComponentRequestHistoryImpl.prepareTaskEntries starts---------------------------");
        getApiHelper().debug("ComponentRequestHistoryImpl.prepareTaskEntries::taskID=" + taskID);

        startIndex++;

        // Get History Attributes
        Map<String, StringList> outputMap 				= 	getHistoryData(context, taskID, objectDetails, false);
        StringList dateList 							= 	outputMap.get("time");
        StringList userList 							= 	outputMap.get("user");
        StringList actionList 							= 	outputMap.get("action");
        StringList stateList 							= 	outputMap.get("state");
        StringList descriptionList 						= 	outputMap.get("description");
        
        List<HistoryBean> returnList = customHistoryEntries;
        if(customHistoryEntries == null) {
        	returnList = new ArrayList<>();
        }   

        // Task Creation flag
        // Cleared when the task was revised from an earlier one, so the assignment reads as a reassign
        boolean flagcreatetask 							=	 true;

        Map<String,HistoryBean> historyMap 				= 	new HashMap<>();

        // Recursive calls pass the state down, so a predecessor revision takes the state of the
        // top-level task.
        String state									=	status;       

        // If status is empty then its a toplevel task, so get the state from the map
        // prepared from the routes
        if(UIUtil.isNullOrEmpty(state)){
            state = taskIDStateMapping.get(taskID);
        }

        // List of flags to avoid adding duplicate entries
        // flag to add unique Task title 
        boolean isTaskTitleSet					=	false;

        // flag to unique task connect 
        boolean isTaskAttributeSet				=	false;

        // To avoid multiple insertion of status
        boolean isStatusSet						=	false;

        // For counting the number of comments update history
        int commentCount 							=	 0;

        for(int i=0;i<dateList.size();i++){

            String user 			= "";
            String date 			= "";
            String action 			= "";
            String description 		= "";
            String taskStatus 		= "";
            String fullName 		= "";

            Map<String, String> parsedRecord 	= parseRecord(context, i, userList, dateList,actionList, descriptionList, stateList);
            user 		= parsedRecord.get("user");
            date 		= parsedRecord.get("time");
            action 		= parsedRecord.get("action");
            description = parsedRecord.get("description");
            taskStatus 	= parsedRecord.get("state");
            fullName 	= parsedRecord.get("fullName");

            // Handling of Task Create 			   		
            if("create".equalsIgnoreCase(action)){

                description = description.trim();
                // Expected form is "revisioned from: <inbox task type> <name> <revision>". After
                // the type is removed, the first two space-separated tokens are taken as name and
                // revision. This needs at least two tokens, and the name and revision must not
                // contain spaces.
                if(description.length() > "revisioned from:".length()) {

                    String nameAndRevision = description.substring("revisioned from:".length()).trim();

                    nameAndRevision = nameAndRevision.replace(type_inbox_task, "").trim();

                    // Collect the entries of the revision this task was created from

                    prepareTaskEntries(context, null, new String[]{ type_inbox_task, nameAndRevision.split(" ")[0], nameAndRevision.split(" ")[1] }, returnList, startIndex, state);
                    flagcreatetask =	false;

                }

                // The create entry is made here so that it keeps the creation time.
                // setHistoryBeanFields later fills only empty fields and will not overwrite this
                // date.
                historyMap.put(TASKCREATE + startIndex, new HistoryBean());
                historyMap.get(TASKCREATE + startIndex).setDate(date);
            }

            // Handling of Task Name
            if(description.contains("Title:") && !isTaskTitleSet ){

                description 	=	  description.trim();
                // taskTitle is an instance field, so a task with no title record reuses the title
                // left by the previous task or revision.
                taskTitle 		=	  description.substring(("Title:").length(), description.lastIndexOf("was:"));		

                taskTitle 	=	 taskTitle.trim();

                isTaskTitleSet	=	 true;

                //Adding the task name in the additionalProperties
                historyMap.computeIfAbsent(TASKCREATE + startIndex, k -> new HistoryBean()).getAdditionalParameters().put(TASKNAME, taskTitle);
            }

            // Handling of Task Comments
            if(description.contains("Comments:"))	{

                description = description.trim();
                String comments = description.substring(("Comments:").length(), description.lastIndexOf("was:"));	

                comments = comments.trim();

                // Skip the rest of the record if comments are empty
                if(UIUtil.isNullOrEmpty(comments) || comments.length() == 0){
                    // This skips the approval and assignment checks for the same record as well.
                    continue;
                }

                // Entry is added to the history 
                historyMap.put(TASK_UPDATE_COMMENTS + startIndex + commentCount , new HistoryBean());

                String label = HistoryUtil.getFormattedNLSMessage(context, "emxXSourcing.ObjectHistory.task_commentsupdate" , taskTitle, comments); 

                // Adding the customized message to history entry
                historyMap.get(TASK_UPDATE_COMMENTS + startIndex + commentCount ).setDescription(label);

                // Adding comment , Task Name and Task State in the entry
                Map<String, String> additionalParameters = historyMap.get(TASK_UPDATE_COMMENTS + startIndex + commentCount).getAdditionalParameters();
                additionalParameters.put("comments", comments);
                additionalParameters.put(TASKNAME, taskTitle);
                additionalParameters.put("taskstate", taskStatus);

                setHistoryBeanFields(historyMap.get(TASK_UPDATE_COMMENTS + startIndex + commentCount), TASK_UPDATE_COMMENTS, state, user, date, fullName);

                commentCount++;
            }

            // Handling of Task Approval Status (Approved or Rejected)
            if(description.contains("Approval Status:")  && !isStatusSet	){
                description 	=	 description.trim();

                String approvalStatus 	=	 description.substring(("Approval Status:").length(), description.lastIndexOf("was:"));	
                approvalStatus = approvalStatus.trim();

                if("Approve".equalsIgnoreCase(approvalStatus) || "Reject".equalsIgnoreCase(approvalStatus)){
                    historyMap.put(TASK_APPROVAL + startIndex , new HistoryBean());

                    // Adding the Customized Message to the history entry
                    historyMap.get(TASK_APPROVAL + startIndex).setDescription(HistoryUtil.getFormattedNLSMessage(context, "emxXSourcing.ObjectHistory.task_"+ approvalStatus , taskTitle));

                    Map<String, String> additionalParameters = historyMap.get(TASK_APPROVAL + startIndex ).getAdditionalParameters();
                    additionalParameters.put("approvalstatus", approvalStatus);
                    // Adding Task name in the history entry
                    additionalParameters.put(TASKNAME, taskTitle);

                    setHistoryBeanFields(historyMap.get(TASK_APPROVAL + startIndex ), TASK_APPROVAL, state, user, date, fullName);

                    isStatusSet = true;

                }


            }

            // Handling of Task Assigned to user and creating history for that
            if( "connect".equalsIgnoreCase(action) && description.contains(rel_project_task + " to " + type_person) && !isTaskAttributeSet	){

                String actualValue 						= "";
                String actualValueArray[] 				= description.split(" ");
                actualValue 							= actualValueArray[actualValueArray.length-2];

                String	actualName 						=	getFullNameOfUser(context, actualValue);	   			   					
                String value 							=  HistoryUtil.getFormattedNLSMessage(context,"emxXSourcing.ObjectHistory.task_reassign", taskTitle, actualName);

                // A task revised from an earlier one cleared this flag, so its assignment is
                // reported as a reassign instead of a creation.
                if (flagcreatetask) {
                    value 	= HistoryUtil.getFormattedNLSMessage(context,"emxXSourcing.ObjectHistory.task_create", taskTitle , actualName);
                }

                // The create entry can be missing when no create record came before the
                // assignment.
                if(historyMap.get(TASKCREATE + startIndex) == null) {
                    historyMap.put(TASKCREATE + startIndex, new HistoryBean());
                }
                historyMap.get(TASKCREATE + startIndex).setDescription(value);

                //Adding the information in the entry
                Map<String, String> additionalParameters = historyMap.get(TASKCREATE + startIndex).getAdditionalParameters();
                additionalParameters.put(TASKNAME, taskTitle);
                additionalParameters.put("taskstate", taskStatus);

                //actualName contains the name of the user connected to the task
                additionalParameters.put("taskassignee", actualName);

                setHistoryBeanFields(historyMap.get(TASKCREATE + startIndex), TASKCREATE, state, user, date, fullName);

                isTaskAttributeSet = true;

            }


        }

        // HashMap order is not defined. The entries are put in order by the sort in
        // prepareNewResponseBody.
        returnList.addAll(historyMap.values());

        getApiHelper().debug("--------------------------ComponentRequestHistoryImpl.prepareTaskEntries ends---------------------------");

        return returnList;
    }

    /**
     * Initialize the following parameters in HistoryBean
     * Action, State. FullName, User, Date
     * 
     */
	private void setHistoryBeanFields(HistoryBean historyBean,
	  							String action,
	  							String state,
	  							String user,
	  							String date,
	  							String fullName) throws MatrixException, FoundationException{
		
		  // Only empty fields are filled, so values set earlier, such as the creation date, are
		  // kept.
		  if(UIUtil.isNullOrEmpty(historyBean.getAction())){
			  historyBean.setAction(action);
		  }
		  
		  if(UIUtil.isNullOrEmpty(historyBean.getState())){
			  historyBean.setState(state);
		  }
		  
		  if(UIUtil.isNullOrEmpty(historyBean.getAuthor().getFullName())){
			  historyBean.getAuthor().setFullName(fullName);
		  }
		  
		  if(UIUtil.isNullOrEmpty(historyBean.getAuthor().getUser())){
			  historyBean.getAuthor().setUser(user);
		  }
		  
		  if(UIUtil.isNullOrEmpty(historyBean.getDate())){
			  historyBean.setDate(date);
		  }
		  
	}
    
    /**
	 * Method to check whether the history has an update of Completed By and if so adds
	 * the Component Request completed event
	 * explicitly
	 * @param context
	 * @param dataobject
	 */	
	public void checkAndAddCRcompletion(Context context, Dataobject dataobject){
		// Looks for the Completed By modification nearest the end of the body. It replaces that
		// record's user name with a full name and adds a single cr-completed entry that copies the
		// record's state, author and date. Any failure, such as a null attribute value, leaves the
		// body without the extra entry.
		try{
			String context_title = (String) dataobject.getDataelements().get("contexttitle");
		
			List<HistoryBean> historyBeans = getResponseBean().getBody();
		
			for(int i=historyBeans.size()-1;i>=0;i--){
				HistoryBean historyBeanObject = historyBeans.get(i);

				if("modify".equalsIgnoreCase(historyBeanObject.getAction())){
					String attributeName = historyBeanObject.getAdditionalParameters().get("attributename");

					if(ENOComponentSourcingConstants.ATTRIBUTE_COMPLETED_BY.equalsIgnoreCase(attributeName)){

						HistoryBean completedBy = new HistoryBean();		
						String actualValue = historyBeanObject.getAdditionalParameters().get("attributevalue");
						actualValue = actualValue.trim();
						String actualName = getFullNameOfUser(context, actualValue);
						historyBeanObject.getAdditionalParameters().put("attributevalue", actualName);

						completedBy.setDescription(HistoryUtil.getFormattedNLSMessage(context,"emxXSourcing.ObjectHistory.cr_completed", context_title));

						setHistoryBeanFields(completedBy,
								"cr-completed",
								historyBeanObject.getState(),
								historyBeanObject.getAuthor().getUser(),
								historyBeanObject.getDate(),
								historyBeanObject.getAuthor().getFullName());
						
						historyBeans.add(completedBy);

						break;
					}

				}

			}

		}
		catch(Exception ex){

		}
	}

    public Datacollection findElements(Context context, QueryData queryData,
            List<Selectable> selectables) throws FoundationException {

        return ObjectUtil.query(context, queryData, selectables);
    }
}
