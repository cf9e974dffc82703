/*
 * Maps a JSON list of platform physical ids to local database object ids and returns them, and
 * also offers a GET that runs a database initialization call. For each id, deleteObject gets
 * details from a search service. Person, Group and GroupProxy results are looked up locally by
 * type and name. A Person that is missing locally is first pushed to a person-sync service and
 * then looked up again. When the search returns nothing, the body goes to a group-proxy creation
 * service instead, group members not yet on the proxies are synced as persons, and the proxies are
 * printed; both paths fill one Datacollection that becomes the JSON reply.
 */
package com.lanvebex.dssourcing.common.search;

import com.lanvebex.dssourcing.common.util.ConfigurationUtil;
import com.lanvebex.dssourcing.common.util.UIUtil;
import com.lanvebex.dssourcing.services.context.ENOXSourcingAppContext;
import com.lanvebex.dssourcing.services.helper.ClientRestRequestUtil;
import com.lanvebex.dssourcing.services.helper.DBHelper;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.db.MqlUtil;
import com.lanvebex.enovia.e6wv2.foundation.db.PropertyUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ExpressionType;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.Select;
import com.lanvebex.platform.restServices.ModelerBase;
import com.matrixone.apps.domain.util.FrameworkUtil;
import com.matrixone.servlet.Framework;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonReader;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.ApplicationPath;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

import java.io.StringReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

@ApplicationPath("/resources/dssourcing/GlobalToLocalObj")
@Path("/")
public class GlobalObjectToLocalObject extends ModelerBase{

	/** Logger for class **/
	private static final XLogger _log = XLoggerFactory.getXLogger(GlobalObjectToLocalObject.class);
	private static final String NAME = "name";
	private static final String TYPE = "type";
	private static final String PHYSICALID = "physicalid";
	private static final String ID = "id";
	private static final String EMAILID = "emailId";
	private static final String SECURITY_CONTEXT_3DSPACE = "SecurityContext3DSpace";
	private static final String FIRSTNAME = "firstname";
	private static final String LASTNAME = "lastname";
	private static final String APPJSON = "application/json";
	private static final String TEXTPLAIN = "text/plain";
	private static final String PLATFORM = "platform";
	/**
	 * One helper is shared by every request and built lazily by getHelper; because the field is
	 * static, setHelper replaces it for all instances.
	 */
	private static DBHelper helper;
	/**
	 * Synchronized so that two concurrent first calls don't each create their own helper.
	 */
	public static synchronized DBHelper getHelper() {
		if(helper == null) {
			helper = new DBHelper();
		}
		return helper;
	}
	public void setHelper(DBHelper helper) {
		GlobalObjectToLocalObject.helper = helper;
	}

	/**
	 * Method for getting all services of this class. 
	 * @return Class<?>[]
	 */
	public Class<?>[] getServices() {
		return new Class[] {GlobalObjectToLocalObject.class};
	}
	/**
	 * Replies 200 with ObjIds and mapper on success, or 500 with Result when any step inside the
	 * try throws.
	 */
	@SuppressWarnings("unchecked")
	@POST
	@Path("/phyIds")
	@Produces("application/json")
	@Consumes("application/json")
	public static Response deleteObject(@Context HttpServletRequest request, @Context UriInfo uriinfo, String value) throws MatrixException, FoundationException {
		// Created before the try so the catch block can reuse it for the error payload.
		JsonObjectBuilder retBuilder = Json.createObjectBuilder();
		try {
			matrix.db.Context context = getMatrixContext(request);
			JsonReader reader = Json.createReader(new StringReader(value));
			JsonObject jsonObj = reader.readObject();
			reader.close();
			// A body without a phyIds array gives null here, so the loop below throws and the
			// request ends in the 500 reply.
			JsonArray phyIdArray = jsonObj.getJsonArray("phyIds");

			// The SecurityContext3DSpace value in the body wins; the Securitycontext request
			// header is used only when the body lacks it.
			String securityContext = null;
			if(jsonObj.containsKey(SECURITY_CONTEXT_3DSPACE))
				securityContext = jsonObj.getString(SECURITY_CONTEXT_3DSPACE);
			if(null == securityContext)
				securityContext = request.getHeader("Securitycontext");

			// Resolves symbolic names to schema names; the three type names decide which search
			// results get a local lookup, and the relationship name drives the member query on
			// proxies.
			String sPerSchemaName = PropertyUtil.getSchemaName(context, "type_Person");
			String sGrpSchemaName = PropertyUtil.getSchemaName(context, "type_Group");
			String sProSchemaName = PropertyUtil.getSchemaName(context, "type_GroupProxy");
			String sRelName = PropertyUtil.getSchemaName(context, "relationship_GroupMember");
			List<String> lTypeNames = new ArrayList<>();
			lTypeNames.add(sPerSchemaName);
			lTypeNames.add(sGrpSchemaName);
			lTypeNames.add(sProSchemaName);
			//build SELECT ExpressionBuilder
			List<Select> lSelects = new ArrayList<>(3);
			Select id = new Select("id", "id", ExpressionType.BUS, null, false);
			Select objectIdentifier = new Select(   PHYSICALID, PHYSICALID, ExpressionType.BUS, null, false);
			Select objectType       = new Select(   TYPE, TYPE, ExpressionType.BUS, null, false);
			Select name       = new Select(   NAME, NAME, ExpressionType.BUS, null, false);


			// The physicalid select is required, because the mapper at the end keys each entry by
			// this value.
			lSelects.add(objectType);
			lSelects.add(id);
			lSelects.add(name);
			lSelects.add(objectIdentifier);

			List<String> sids = new ArrayList<>();
			Datacollection datacollection = new Datacollection();
			for(int i=0;i<phyIdArray.size();i++) {
				sids.add(phyIdArray.getString(i));
			}

			// Each entry must carry type, id, tenant and a dataelements object, since getString
			// and getJsonObject on a missing key throw.
			List<JsonObject> psobjs = ClientRestRequestUtil.getObjectDetails(context, request, sids, "search", securityContext);

			JsonObject dataelements = null;
			if(!psobjs.isEmpty()) {

				for (final JsonObject psobj : psobjs) {
					String sType = psobj.getString(TYPE);
					// Employee results are renamed Person so they can match the Person schema name
					// in the checks below.
					if("Employee".equalsIgnoreCase(sType))
						sType = "Person";

					String sId = psobj.getString(ID);
					String platform = psobj.getString("tenant");

					dataelements = psobj.getJsonObject("dataelements");
					// Falls back to identifier when there is no name; if neither key exists,
					// getString throws.
					String strIdentifier = dataelements.containsKey(NAME)?dataelements.getString(NAME):dataelements.getString("identifier");
					String emailId = dataelements.containsKey(EMAILID)?dataelements.getString(EMAILID):"";
					String firstName = dataelements.containsKey(FIRSTNAME)?dataelements.getString(FIRSTNAME):"";
					String lastName = dataelements.containsKey(LASTNAME)?dataelements.getString(LASTNAME):"";

					String sLocalPhyId = null;
					// Only person, group and proxy types are looked up locally by name; every
					// other type is printed directly by the id from the search result.
					if(lTypeNames.contains(sType)) {
						sLocalPhyId = MqlUtil.mqlCommand(context, "temp query bus $1 $2 $3 select $4 dump",
								new String[] { sType, strIdentifier, "*", "id" });
						if(UIUtil.isNotNullAndNotEmpty(sLocalPhyId)) {
							sId = sLocalPhyId.substring(sLocalPhyId.lastIndexOf(',') + 1, sLocalPhyId.length());	
							Dataobject dataobject =  getHelper().print(context, sId, lSelects);
							datacollection.getDataobjects().add(dataobject);
							continue;
						}
					} else {
						Dataobject dataobject = getHelper().print(context, sId, lSelects);
						datacollection.getDataobjects().add(dataobject);
						continue;
					}

					// Reached only when one of the three types is not found locally, and only a
					// Person is synced, so a missing group or proxy adds nothing to the reply.
					if(sPerSchemaName.equalsIgnoreCase(sType)) {
						String userPayload = getUserSynchroPayload
							(strIdentifier, firstName, lastName, emailId, platform);
						// The hash of the exact payload is sent with the PersonSync POST, whose
						// URL is looked up by the person schema name.
						String sHash = computeHash(userPayload);
						ClientRestRequestUtil.doHttpPOST(context,	ClientRestRequestUtil.getSoucingServiceURL(context,
							request,sPerSchemaName), APPJSON,"PersonSync",sHash,userPayload);	
						// Queries again after the sync; a person that is still not found is left
						// out of the reply.
						sLocalPhyId = MqlUtil.mqlCommand(context, "temp query bus $1 $2 $3 select $4 dump",
							new String[] {sType, strIdentifier, "*", "id" });
						if(UIUtil.isNotNullAndNotEmpty(sLocalPhyId)) {
							sId = sLocalPhyId.substring(sLocalPhyId.lastIndexOf(',') + 1, sLocalPhyId.length());	
							Dataobject dataobject =  getHelper().print(context, sId, lSelects);
							datacollection.getDataobjects().add(dataobject);
						}
					}
				}
			} else {
				//Create group proxy from group
				String grpProxyObj = ClientRestRequestUtil.doHttpPOST(context,	
					ClientRestRequestUtil.getSoucingServiceURL(context, 
							request,"GroupProxyCreation"), APPJSON,null,null,value);
				JsonObject grpProxyJson = ConfigurationUtil.jsonUsingReaderFactory
							(grpProxyObj, "GlobalObjectToLocalObject:deleteObject");
				JsonArray proxyJsonArray = grpProxyJson.getJsonArray("ObjIds");
				StringList sPersonName = new StringList();
				
				for(int i=0;i<proxyJsonArray.size();i++) {
					String sProxyId = proxyJsonArray.getString(i);
					String sContextCommand = "PRINT BUS $1 SELECT $2 DUMP $3";
					// Selects the names at the far end of each proxy's group-member relationships,
					// dumped with ~ so they split into a list.
					String sCommand = "from[" + sRelName + "].to.name";
					String sMembers = MqlUtil.mqlCommand(context, 
												sContextCommand, new String[] { sProxyId, sCommand, "~" });
					sPersonName.addAll(FrameworkUtil.split(sMembers, "~"));
				}
				// Holds the names already linked to any proxy, so those members are not synced
				// again.
				Set<String> sPerNameSet = new HashSet<>();
				for(String sName :sPersonName) {
					sPerNameSet.add(sName);
				}
				// Parses the body again only to get phyIds; the content is the same as the first
				// parse.
				reader = Json.createReader(new StringReader(value));
				jsonObj = reader.readObject();
				reader.close();
				phyIdArray = jsonObj.getJsonArray("phyIds");


				StringList slMembers = new StringList();
				for(int i=0;i<phyIdArray.size();i++) {
					String phyId = phyIdArray.getString(i);
					// Each physical id is hashed and posted as plain text to the users-group
					// service, whose reply lists member names under members.
					String sHash = computeHash(phyId);
					String groupAPIResponse = ClientRestRequestUtil.doHttpPOST(context,
						ClientRestRequestUtil.getSoucingServiceURL(context, request,
											"UsersGroup"), TEXTPLAIN, "UsersGroupSync", sHash, phyId);
					JsonObject groupquery = ConfigurationUtil.jsonUsingReaderFactory(groupAPIResponse,
										"QualificationServices:getValidChildEngineeringItems");
					JsonArray sRespJsonMembers = groupquery.getJsonArray("members");
					for(int count=0;count<sRespJsonMembers.size();count++) {
						String member = sRespJsonMembers.getString(count);
						// Members already on a proxy are skipped; a member returned for several
						// ids is added once per id.
						if(!sPerNameSet.contains(member))
							slMembers.add(member);
					}
				}
				//Check each member is available
				if(null != slMembers && slMembers.size()>0) {
					List<JsonObject> users = ClientRestRequestUtil.getPersonDetails(context,
						request, null, "search", slMembers, 	securityContext);
					if(!users.isEmpty()) {
						for (final JsonObject user : users) {
							String platform = user.getString("tenant");
							dataelements = user.getJsonObject("dataelements");
							// Users with neither name nor identifier are skipped instead of
							// throwing.
							if(dataelements.containsKey(NAME) || dataelements.containsKey("identifier")) {
								String strIdentifier = dataelements.containsKey(NAME)?
										dataelements.getString(NAME):dataelements.getString("identifier");
								String emailId = dataelements.containsKey(EMAILID)?
										dataelements.getString(EMAILID):"";
								String firstName = dataelements.containsKey(FIRSTNAME)?
										dataelements.getString(FIRSTNAME):"";
								String lastName = dataelements.containsKey(LASTNAME)?
										dataelements.getString(LASTNAME):"";
								String userPayload = getUserSynchroPayload(strIdentifier, firstName,
											lastName, emailId, platform);
								String sHash = computeHash(userPayload);
								ClientRestRequestUtil.doHttpPOST(context,	ClientRestRequestUtil.getSoucingServiceURL
										(context, request,sPerSchemaName), APPJSON,"PersonSync",sHash,userPayload);
							}
						}
					}
				}
				// Title is added only on this path, so proxy prints include it while the
				// search-result path does not.
				lSelects.add(new Select("attribute[Title]", "attribute[Title]", ExpressionType.BUS, null, false));
				for(int i=0;i<proxyJsonArray.size();i++) {
					String sProxyId = proxyJsonArray.getString(i);
					// Blank proxy ids from the creation service are skipped.
					if(UIUtil.isNotNullAndNotEmpty(sProxyId)) {
						Dataobject dataobject = getHelper().print(context, sProxyId, lSelects);
						datacollection.getDataobjects().add(dataobject);
					}
				}
			}
			// ObjIds lists the local ids in print order, and mapper maps each printed physicalid
			// to its local id; a repeated physicalid replaces the earlier entry.
			JsonArrayBuilder jsonArrayBuilder = Json.createArrayBuilder();
			JsonObjectBuilder mapper = Json.createObjectBuilder();
			for (Dataobject dataobject : datacollection.getDataobjects()) {
				jsonArrayBuilder.add(dataobject.getId());
				mapper.add((String) dataobject.getDataelements().get(PHYSICALID), dataobject.getId());
			}
			retBuilder.add("ObjIds",jsonArrayBuilder);
			retBuilder.add("mapper",mapper);
			return Response.ok(retBuilder.build().toString()).build();
		} catch(Exception e) {
			_log.catching(e);
			retBuilder.add("Result", e.toString());
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(retBuilder.build()
					.toString()).header("Content-Type", APPJSON).build();
		} 
	} 

	@GET
	@Path("/initializesourcingapp")
	@Produces("application/json")
	public static Response initalizeSourcingApp(@Context HttpServletRequest request, @Context UriInfo uriinfo, String value) throws MatrixException, FoundationException {

		// Runs the sourcing database initialization for the caller's context and, if that returns,
		// answers with an empty JSON object; uriinfo and the body are not read.
		SearchServices.soucingDbInitalizeCall(getMatrixContext(request));
		return Response.ok(Json.createObjectBuilder().build().toString()).build();
	}

	/**
	 * Builds the user-sync body: the platform, and one user with the given identity, fixed state,
	 * active, role and status values, IFW and CSV role entries with the platform as customerid,
	 * and anonymised as the string "0".
	 */
	private static String getUserSynchroPayload(String strIdentifier, String firstName,
				String lastName, String emailId, String platform) {
		JsonObjectBuilder payLoadBuilder = Json.createObjectBuilder();
		JsonArrayBuilder rolsArrayBuilder = Json.createArrayBuilder();
		JsonArrayBuilder userArrayBuilder = Json.createArrayBuilder();

		payLoadBuilder.add(PLATFORM, platform);

		JsonObjectBuilder userBuilder = Json.createObjectBuilder();
		userBuilder.add(ID, strIdentifier);
		userBuilder.add(FIRSTNAME, firstName);
		userBuilder.add(LASTNAME, lastName);
		userBuilder.add("email", emailId);
		userBuilder.add("state", 1);
		userBuilder.add("active", 0);
		userBuilder.add("role", 1);
		userBuilder.add("status", "employee");

		JsonObjectBuilder csvRolesBuilder = Json.createObjectBuilder();
		csvRolesBuilder.add(ID, "CSV");
		csvRolesBuilder.add("casual", 0);
		csvRolesBuilder.add("customerid", platform);
		csvRolesBuilder.add(PLATFORM, 0);

		JsonObjectBuilder ifwRolesBuilder = Json.createObjectBuilder();
		ifwRolesBuilder.add(ID, "IFW");
		ifwRolesBuilder.add("casual", 0);
		ifwRolesBuilder.add("customerid", platform);
		ifwRolesBuilder.add(PLATFORM, 1);

		rolsArrayBuilder.add(ifwRolesBuilder);
		rolsArrayBuilder.add(csvRolesBuilder);

		userBuilder.add("roles",rolsArrayBuilder);
		userBuilder.add("anonymised", "0");
		userBuilder.add(PLATFORM, platform);
		userArrayBuilder.add(userBuilder);
		payLoadBuilder.add("users", userArrayBuilder);
		return payLoadBuilder.build().toString();
	}

	/**
	 * Tries the sourcing-app authenticated context first; if that throws, it uses the context on
	 * the existing session, which getSession(false) never creates, and rethrows the first error
	 * when that is null.
	 */
	private static matrix.db.Context getMatrixContext(HttpServletRequest request) throws FoundationException {
		matrix.db.Context context = null;
		try {
			context = new ENOXSourcingAppContext().getAuthenticatedContext(request);
		} catch (Exception exception) {
			context = Framework.getContext(request.getSession(false), "Rest:GlobalObjectToLocalObject");
			if (context == null) {
				throw exception;
			}
		} 
		return context;
	}

	/**
	 * Returns the lowercase hex SHA-1 of a fixed prefix plus the source, 40 characters for the
	 * 20-byte digest; any error becomes a MatrixException.
	 */
	private static String computeHash(String source) throws MatrixException {
		try {
			source = "HASH_SALT_PLACEHOLDER" + source;
			MessageDigest md = MessageDigest.getInstance("SHA1");
			byte[] thedigest = md.digest(source.getBytes());
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < thedigest.length; i++) {
				// Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair;
				// for example 0x0a gives "10a", then "0a".
				buf.append(Integer.toString((thedigest[i] & 0xff) + 0x100, 16).substring(1));
			}
			return buf.toString();
		} catch (Exception ex) {
			throw new MatrixException("Hash error");
		}
	}
}
