package com.lanvebex.dssourcing.services.attributegroup;

import com.lanvebex.dssourcing.common.util.XSourcingResourceBundle;
import com.lanvebex.dssourcing.services.helper.CommonAPIHelper;
import com.lanvebex.dssourcing.services.helper.DBHelper;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.ServiceDefinition;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Field;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Format;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Selectable;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Service;

import java.util.ArrayList;
import java.util.List;

import matrix.db.BusinessObject;
import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**ENOXSourcingCommonBaseImpl class for implement common method for all classes in services layer
 * 
 */


public class ENOXSourcingCommonBaseImpl {

	/**
	 * Helpers are created lazily and are not synchronized. The setters allow other helper
	 * instances to be supplied.
	 */
	private DBHelper helper;
	private CommonAPIHelper apiHelper;

	public DBHelper getHelper() {
		if (helper == null) {
			helper = new DBHelper();
		}
		return helper;
	}

	public void setHelper(DBHelper helper) {
		this.helper = helper;
	}

	public CommonAPIHelper getApiHelper() {
		if (apiHelper == null) {
			apiHelper = new CommonAPIHelper();
		}
		return apiHelper;
	}

	public void setApiHelper(CommonAPIHelper apiHelper) {
		this.apiHelper = apiHelper;
	}
	
	static final XLogger LOGGER = XLoggerFactory.getXLogger(ENOXSourcingCommonBaseImpl.class);

	/**
	 * Method for deleting the object for given id.<br>
	 * 
	 * @param context
	 *            the user context
	 * @param objectId
	 *            the object id for which the deletion is to be performed
	 * @throws FoundationException
	 */

	public void delete(Context context, String objectId) throws FoundationException {
		// Any failure is logged, then rethrown as a localized FoundationException. The original
		// exception is not attached as the cause.
		try {
			getHelper().deleteObject(context, objectId);
		} catch (Exception e) {
			LOGGER.catching(e);
			throw new FoundationException(
					XSourcingResourceBundle.getProperty(context, "emxXSourcing.Error.Error_Deleting_Object"));
		}
	}

	/**
	 * Method for promoting the object for given id.<br>
	 * 
	 * @param context
	 *            the user context
	 * @param objectId
	 *            the object id for which the promotion is to be performed
	 * @throws FoundationException
	 */
	public void promote(Context context, String objectId) throws FoundationException {
		// Moves the object one lifecycle state forward. Failures are handled as in delete.
		try {
			new BusinessObject(objectId).promote(context);
		} catch (Exception e) {
			LOGGER.catching(e);
			throw new FoundationException(XSourcingResourceBundle.getProperty(context,
					"emxXSourcing.Error.Error_Promoting_Object"));
		}
	}

	/**
	 * Method for Demote the object for given id.<br>
	 * 
	 * @param context
	 *            the user context
	 * @param objectId
	 *            the object id for which the demote is to be performed
	 * @throws FoundationException
	 */

	public void demote(Context context, String objectId) throws FoundationException {
		// Moves the object one lifecycle state back. Failures are logged and rethrown as a
		// FoundationException.
		try {
			new BusinessObject(objectId).demote(context);
		} catch (Exception e) {
			LOGGER.catching(e);
			throw new FoundationException(XSourcingResourceBundle.getProperty(context,
					"emxXSourcing.Error.Error_Promoting_Object"));
		}
	}

	/**
	 * get selects from service
	 * 
	 * @param _context
	 *            the eMatrix <code>Context</code> object
	 * @throws FoundationException
	 */
	public List<Selectable> getSelectsfromService(Context _context, String servicename) throws FoundationException {
		List<Selectable> selectables = new ArrayList<>();
		// If the service definition is unknown, this returns an empty list rather than failing.
		Service service = ServiceDefinition.getServiceDefinition(_context, servicename);
		if (service != null) {
			selectables = getSelectables(service.getDataobjectDefinition().getFields(), false);
		}
		return selectables;
	}
	
	/**
	 * When the flag is true, fields with REMOVE format are included as well. Image selects are
	 * added even for fields without a selectable.
	 */
	protected static List<Selectable> getSelectables(final List<Field> fields, final boolean allFieldsEvenNotRequired) {
		// The field count is only a capacity hint, since image selects can add more entries.
		List<Selectable> selectables = new ArrayList<>(fields.size());
		for (Field field : fields) {
			if (field.getSelectable() != null) {
				// Removed fields are skipped entirely, including their image selects
				if (!allFieldsEvenNotRequired && Format.REMOVE.equals(field.getSelectable().getFormat())) {
					continue;
				}
				selectables.add(field.getSelectable());
				// Save field range (dataElements input/output/inoutput) into selectable for
				// further operation
				field.getSelectable().setRange(field.getRange());
			}
			if (field.getImage() != null) {
				selectables.addAll(field.getImage().getImageSelects());
				if (field.getImage().getTypeSelect() != null)
					selectables.add(field.getImage().getTypeSelect());
			}
		}
		return selectables;
	}
}
