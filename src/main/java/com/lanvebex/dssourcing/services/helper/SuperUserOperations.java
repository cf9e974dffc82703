package com.lanvebex.dssourcing.services.helper;

import com.lanvebex.dssourcing.common.util.UIUtil;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.db.ContextUtil;
import com.lanvebex.enovia.e6wv2.foundation.db.MqlUtil;
import com.lanvebex.enovia.e6wv2.foundation.db.ObjectEditUtil;
import com.lanvebex.enovia.e6wv2.foundation.db.ObjectUtil;
import com.lanvebex.enovia.e6wv2.foundation.db.PropertyUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ExpandData;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Selectable;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.FrameworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Each operation switches the context to the User Agent user, does one step, and switches back in
 * a finally block, so the caller's user is restored even when the step throws.
 */
public class SuperUserOperations {

	private static final String PASSWORD = "";
	private static final String USER_AGENT = "User Agent";
	final static XLogger LOGGER =XLoggerFactory.getXLogger(SuperUserOperations.class);

	/** Set by pushContext when it pushed, cleared by the popContext that pops it. */
	private boolean pushed;


	/**
	 * Resolves a symbolic name to its schema name; the connect method passes its relationship type
	 * through here.
	 */
	public String getOrgName(Context context,String symbolicName){

		return   PropertyUtil.getSchemaName(context,symbolicName);

	}

	/**
	 * Connects two objects as super user
	 * 
	 * @param context
	 * @param fromID
	 * @param type
	 * @param toID
	 * @param relAttributes
	 * @return
	 * @throws FoundationException
	 */
	public String connect(Context context,String fromID, String type, String toID, Map relAttributes) throws FoundationException {

		try {

			ContextUtil.pushContext(context,
					USER_AGENT,
					PASSWORD,
					"");

			// The relationship type goes through getOrgName, so callers pass the symbolic name.
			// The two-argument disconnect does not resolve its type this way.
			return ObjectEditUtil.connect(context, fromID, getOrgName(context,type), toID, relAttributes,false);

		} finally {

			ContextUtil.popContext(context);
		}
	}


	/**
	 * relID is the connection id ($1). objectID is the object that becomes the from end when isFrom
	 * is true, and the to end otherwise.
	 */
	public void setFromToObject(Context context, String relID, boolean isFrom,String objectID) throws MatrixException, FoundationException {

		String command = "";

		try {

			ContextUtil.pushContext(context,
					USER_AGENT,
					PASSWORD,
					"");

			if(isFrom){
				command = "modify connection $1 from $2";
			}else{
				command = "modify connection $1 to $2";
			}

			MqlUtil.mqlCommand(context, command, new String[]{relID,objectID});

		} finally {

			ContextUtil.popContext(context);
		}
	}

	/**
	 * Returns null when type is null, and also when creation throws, because the exception is
	 * logged and not rethrown.
	 */
	public  String createProxyObject(Context context, String type, String policy, String name, String revision,String oid) throws FoundationException{

		String srcType = null;
		String policyName = null;
		String output = null;


		if(type !=null){

			srcType = PropertyUtil.getSchemaName(context,type);

			if(policy != null){

				policyName = PropertyUtil.getSchemaName(context,policy); 

			}

			Map<String, String> buAttributes = new HashMap<String, String>();
			// An empty revision becomes "-".
			if (UIUtil.isNullOrEmpty(revision)) {
				revision = "-";
			}

			// Uses the single-argument push, unlike the other methods here, which push User Agent
			// explicitly.
			ContextUtil.pushContext(context);

			try {

				// An empty oid is passed as null.
				if (UIUtil.isNullOrEmpty(oid)) {
					oid = null;
				}
				output = ObjectEditUtil.create(context, srcType, name,
						revision, policyName, context.getVault().getName(), oid, false, true, buAttributes);
			} catch (Exception e) {
				LOGGER.catching(e);

			}finally {
				ContextUtil.popContext(context);
			}

			return output;
		}

		return null;

	}


	/**
	 * Adds an interface to the object as super user
	 * 
	 * @param context
	 * @param oid
	 * @param interfaceName
	 * @throws FoundationException
	 */
	public void addInterface(Context context,String oid,String interfaceName) throws FoundationException{

		try {

			ContextUtil.pushContext(context,
					USER_AGENT,
					PASSWORD,
					"");
			MqlUtil.mqlCommand(context, "modify bus $1 add interface $2", new String[]{oid,interfaceName});

		} finally {

			ContextUtil.popContext(context);
		}
	}


	public void setAttributeValues(Context context,String oid,Map bussAttr) throws FoundationException{

		try {

			ContextUtil.pushContext(context,
					USER_AGENT,
					PASSWORD,
					"");
			ObjectEditUtil.modify(context, oid, bussAttr, false);

		} finally {

			ContextUtil.popContext(context);
		}
	}


	/**
	 * Removes the connection as super user
	 * 
	 * @param context
	 * @param oid
	 * @throws FoundationException
	 */
	public void disconnect(Context context,String oid) throws FoundationException{

		try {

			ContextUtil.pushContext(context,
					USER_AGENT,
					PASSWORD,
					"");
			ObjectEditUtil.disconnect(context, oid);

		} finally {

			ContextUtil.popContext(context);
		}
	}

	/**
	 * type is passed as given and is not resolved through getOrgName.
	 */
	public void disconnect(Context context,String fromID, String type, String toID) throws FoundationException{

		try {

			ContextUtil.pushContext(context,
					USER_AGENT,
					PASSWORD,
					"");
			ObjectEditUtil.disconnect(context, fromID, type, toID);

		} finally {

			ContextUtil.popContext(context);
		}
	}

	/**
	 * Runs the given delete command as super user
	 * 
	 * @param context
	 * @param command
	 * @param arg1
	 * @param arg2
	 * @throws FoundationException
	 */
	public void deleteObject(Context context ,String command, String arg1, String arg2)throws FoundationException{

		try {

			ContextUtil.pushContext(context,
					USER_AGENT,
					PASSWORD,
					"");

			// With an empty arg2, only arg1 is bound, so command must then use only the $1
			// placeholder.
			if(UIUtil.isNotNullAndNotEmpty(arg2)){

				MqlUtil.mqlCommand(context, command, new String[]{arg1,arg2});
			}else{

				MqlUtil.mqlCommand(context, command, new String[]{arg1});
			}
		} finally {

			ContextUtil.popContext(context);
		}
	}

	/**
	 * Modify Name of the object
	 *  
	 * @param context
	 * @param oid
	 * @param name
	 * @throws FoundationException 
	 */
	public void updateName(Context context,String oid,String name) throws FoundationException{

		try {

			ContextUtil.pushContext(context,
					USER_AGENT,
					PASSWORD,
					"");
			MqlUtil.mqlCommand(context, "modify bus $1 name $2", new String[]{oid,name});

		} finally {

			ContextUtil.popContext(context);
		}
	}
	/**
	 * Runs the given modify command as super user
	 * 
	 * @param context
	 * @param command
	 * @param arg1 generic parameter
	 * @param arg2 genenric parameter
	 * @throws FoundationException If there is an error similar to frame work 
	 */
	public void modifyObject(Context context,String command, String arg1, String arg2) throws FoundationException{
		try {

			ContextUtil.pushContext(context,
					USER_AGENT,
					PASSWORD,
					"");

			// Both arguments are always bound, so command must use $1 and $2.
			MqlUtil.mqlCommand(context, command, new String[]{arg1, arg2});

		} finally {

			ContextUtil.popContext(context);
		}
	}

	/**
	 * Changes the policy of the object as super user
	 * 
	 * @param context
	 * @param oid
	 * @param policyName
	 * @throws FoundationException
	 */
	public void changePolicy(Context context,String oid,String policyName) throws FoundationException{
		try {

			ContextUtil.pushContext(context,
					USER_AGENT,
					PASSWORD,
					"");

			MqlUtil.mqlCommand(context, "modify bus $1 policy $2", new String[]{oid, policyName});

		} finally {

			ContextUtil.popContext(context);
		}

	}

	/**
	 * This function is to have a context to achieve 
	 * super user access while deleting object
	 * 	
	 * @param context
	 * @param oid
	 * @throws FoundationException
	 */
	public void delete(Context context, String oid) throws FoundationException{

		try {

			ContextUtil.pushContext(context,
					USER_AGENT,
					PASSWORD,
					"");		

			MqlUtil.mqlCommand(context, "delete bus $1 ", new String[]{oid});

		} finally {

			ContextUtil.popContext(context);
		}
	}

	/**
	 * Prints the given selectables of the object as super user
	 * 	
	 * @param context
	 * @param oid
	 * @param select
	 * @throws FoundationException
	 */
	public Dataobject print(Context context,String oid,List<Selectable> select) throws FoundationException{

		try {

			ContextUtil.pushContext(context,
					USER_AGENT,
					PASSWORD,
					"");			

			return ObjectUtil.print(context, oid, null, select);

		} finally {

			ContextUtil.popContext(context);
		}
	}

	/**
	 * Runs the given command as super user
	 * 
	 * @param context
	 * @param commandName
	 * @param args
	 * @throws FoundationException
	 */
	public Dataobject mqlCommand(Context context,String commandName,String ...args) throws FoundationException{

		Dataobject dataObject	=	new Dataobject();

		try {

			ContextUtil.pushContext(context,
					USER_AGENT,
					PASSWORD,
					"");

			MqlUtil.mqlCommand(context,commandName,args);

		} finally {

			ContextUtil.popContext(context);
		}

		return dataObject;
	}


	/**
	 * relationship attribute modified
	 * 	
	 * @param context
	 * @param relID
	 * @param relAttrMap
	 * @throws FoundationException
	 */
	public void updateRelationAttribute(Context context,String relID,Map relAttrMap) throws FoundationException{

		try {

			ContextUtil.pushContext(context,
					USER_AGENT,
					PASSWORD,
					"");	

			ObjectEditUtil.modifyConnection(context, relID, relAttrMap, false);

		} finally {

			ContextUtil.popContext(context);
		}
	}

	/**
	 * modify relationship from side
	 * 
	 * @param context
	 * @param relID
	 * @param objectID
	 * @throws FoundationException
	 */
	public void modifyConnection(Context context,String relID, String objectID) throws FoundationException{

		try {

			ContextUtil.pushContext(context,
					USER_AGENT,
					PASSWORD,
					"");	
			// relID is bound as the connection ($1); objectID becomes the new from end.
			String[] args = {relID,objectID};



			MqlUtil.mqlCommand(context, "modify connection $1 from $2", args);

		} finally {

			ContextUtil.popContext(context);
		}
	}

	/**
	 * Revise the specified object
	 * Making the logged in user as the owner
	 * 	
	 * @param context
	 * @param oid
	 * @return revisedObjectPUID
	 * @throws FoundationException, FrameworkException
	 */
	public String reviseObject(Context context,String oid) throws FoundationException, FrameworkException{


		String revisedObjectPUID 	= null;

		try {

			// The user is read before the push, because after the push getUser returns User Agent.
			// The revision is then handed back to this user as owner.
			String userName						= context.getUser();

			ContextUtil.pushContext(context,
					USER_AGENT,
					PASSWORD,
					"");

			// Revise the object
			revisedObjectPUID = ObjectEditUtil.revise(context, oid, null, true);

			//set the owner as logged in User

			MqlUtil.mqlCommand(context, "modify bus $1 owner $2", new String[]{revisedObjectPUID,userName});

		} finally {

			ContextUtil.popContext(context);
		}

		return revisedObjectPUID;
	}


	/**
	 * modify relationship to side
	 * 
	 * @param context
	 * @param relID
	 * @param objectID
	 * @throws FoundationException
	 */
	public void modifyConnectionToSide(Context context,String relID, String objectID) throws FoundationException{

		try {

			ContextUtil.pushContext(context,
					USER_AGENT,
					PASSWORD,
					"");	
			// relID is bound as the connection ($1); objectID becomes the new to end.
			String[] args = new String[2];
			args[0]= relID;
			args[1] = objectID;

			MqlUtil.mqlCommand(context, "modify connection $1 to $2", args);

		} finally {

			ContextUtil.popContext(context);
		}
	}

	/**
	 * relationship attribute modified
	 * 
	 * @param context
	 * @param relID
	 * @param relAttributeMap
	 * @throws FoundationException
	 */
	public void setRelAttributeValues(Context context,String relID,Map relAttributeMap) throws FoundationException{

		try {

			ContextUtil.pushContext(context,
					USER_AGENT,
					PASSWORD,
					"");	
			ObjectEditUtil.modifyConnection(context, relID, relAttributeMap,false );
		} finally {

			ContextUtil.popContext(context);
		}
	}

	public Datacollection getRelatedObjects(Context context,String oid, String type, String relPattern,boolean to,boolean from,List<Selectable> selectables) throws FoundationException{


		Datacollection outputCollection	=	new Datacollection();
		try {

			ContextUtil.pushContext(context,
					USER_AGENT,
					PASSWORD,
					"");

			Dataobject objectPattern=new Dataobject();

			objectPattern.setId(oid);

			ExpandData expand = new ExpandData();


			// A null type or relPattern leaves that pattern unset. to and from choose which directions
			// are expanded.
			if(type !=null){
				expand.setTypePattern(type);

			}

			if(relPattern !=null){
				expand.setRelationshipPattern(relPattern);

			}

			expand.setGetTo(to);
			expand.setGetFrom(from);

			outputCollection=ObjectUtil.expand(context, objectPattern, expand, selectables);

		} finally {

			ContextUtil.popContext(context);
		}

		return outputCollection;

	}

	/**
	 * This method will take arguments as type,policy,name,rev and oid as argument
	 * and performs object create with super user access which we acquire from 
	 * push context  
	 * @param context
	 * @param type
	 * @param policy
	 * @param name
	 * @param revision
	 * @param oid
	 * @return
	 * @throws FoundationException
	 * @throws FrameworkException
	 */
	public String createObject(Context context,String type, String policy, String name, String revision,String oid) throws FoundationException, FrameworkException{

		String srcType 			= null;
		String policyName 		= null;


		// A null type returns null without pushing the context.
		if(type !=null){

			srcType = PropertyUtil.getSchemaName(context,type);

			if(policy != null){

				policyName = PropertyUtil.getSchemaName(context,policy); 

			}

			String vaultName			= context.getVault().getName();
			Map<String, String> buAttributes = new HashMap<String, String>();
			// generate a name when none is given and an object generator exists for the type
			if (UIUtil.isNullOrEmpty(name)
					&& UIUtil.isNotNullAndNotEmpty(MqlUtil.mqlCommand(context,"temp query bus $1 $2 $3 select $4",new String[] { "eService Object Generator",srcType,"*","ID" } ))){


				name = FrameworkUtil.autoName(context,srcType, null, policyName, vaultName, null, true, false);
			}
			if (UIUtil.isNullOrEmpty(revision)) {
				revision = "-";
			}

			String createdObjectPUID		= null;
			String objOwner 			= null;
			try {	

				// Read before the push, for the same reason as in reviseObject; the created object
				// is then reassigned to this user.
				objOwner                = context.getUser();

				ContextUtil.pushContext(context,
						USER_AGENT,
						PASSWORD,
						"");

				createdObjectPUID           = ObjectEditUtil.create(context, srcType, name, revision, policyName, 
						null, oid, false, 
						false, buAttributes);

				//set the owner as logged in User

				MqlUtil.mqlCommand(context, "modify bus $1 owner $2", new String[]{createdObjectPUID, objOwner});


			}finally {
				ContextUtil.popContext(context);
			}

			return createdObjectPUID;
		}

		return null;

	}

	/**
	 * Adds ownership on the object as super user
	 * 
	 * @param context
	 * @param oid
	 * @param accessType
	 * @param accessName
	 * @param fixedID
	 * @param granters
	 * @throws FoundationException
	 */
	public void createObjectOwnership(Context context, String oid, String accessType, String accessName, String fixedID, String granters) throws FoundationException{

		try {

			ContextUtil.pushContext(context,
					USER_AGENT,
					PASSWORD,
					"");


			String command = "modify bus $1 add ownership $2 $3 for $4 as ";
			List<String> arguments			= new ArrayList<>();
			int n = 1;
			arguments.add(oid);
			arguments.add(accessType);
			arguments.add(accessName);
			arguments.add(granters);


			// Each comma-separated value gets its own placeholder, starting at $5. For example,
			// "a,b" yields "as  $5, $6" with arguments oid, accessType, accessName, granters, a,
			// b. An empty fixedID still adds $5 bound to "". A null fixedID throws after the push,
			// and the finally block still pops.
			String[] arg = fixedID.split(",");
			for(int i=0;i<arg.length;i++){

				command +=" $"+(n+4);
				if(i!= (arg.length-1)){
					command +=",";
				}

				arguments.add(arg[i]);
				n++;
			}


			MqlUtil.mqlCommand(context, command, true, arguments);


		} finally {

			ContextUtil.popContext(context);
		}
	}   

	/**
	 * Reads the interfaces of the object as super user
	 * 
	 * @param context
	 * @param type
	 * @param interfaceVocitem
	 * @return
	 * @throws FoundationException
	 */
	public String getInterface(Context context, String type, String interfaceVocitem) throws FoundationException{


		String output = "";
		try
		{
			ContextUtil.pushContext(context,USER_AGENT,PASSWORD,"");

			String[] args = new String[]{type,interfaceVocitem};
			// The type argument is bound as the object ($1) of print bus.
			output = MqlUtil.mqlCommand(context, "print bus $1 select interface dump $2", args);



		}
		finally
		{
			ContextUtil.popContext(context);
		}


		return output;
	}
	/**
	 * Inherits ownership from another object as super user
	 * 
	 * @param context
	 * @param oid
	 * @param granters
	 * @param grantees
	 * @param forName
	 * @throws FoundationException
	 */
	public void inheritObjectOwnership(Context context, String oid, String granters, String grantees, String forName) throws FoundationException{

		try {

			ContextUtil.pushContext(context,
					USER_AGENT,
					PASSWORD,
					"");

			// A null forName is bound as "".
			forName 			=	(forName == null)?"":forName;
			String command 		= "modify bus $1 add ownership bus $2 for $3";

			// The "as $4" clause and the fourth argument are added together, only when grantees is
			// non-empty.
			if(grantees != null && !"".equals(grantees)){

				command								= command +" as $4";

				MqlUtil.mqlCommand(context, command, new String[]{oid, granters,forName,grantees});

			}else{

				MqlUtil.mqlCommand(context, command, new String[]{oid, granters,forName});
			}


		} finally {

			ContextUtil.popContext(context);
		}
	}



	/**
	 * Pops only when pushContext of this instance pushed, and only once, so a pop never undoes a
	 * push this class did not make.
	 */
	public void popContext(Context context) throws FoundationException{


		if(pushed){

			pushed = false;
			ContextUtil.popContext(context);
		}

	}

	public void pushContext(Context context) throws FoundationException{

		// Skips the push when already running as User Agent (case-insensitive), so nested calls
		// stack no second push. Only a push made here is marked for popContext.
		if(!"User Agent".equalsIgnoreCase( context.getUser())){

			ContextUtil.pushContext(context, USER_AGENT,	PASSWORD,"");
			pushed = true;
		}

	}

}
