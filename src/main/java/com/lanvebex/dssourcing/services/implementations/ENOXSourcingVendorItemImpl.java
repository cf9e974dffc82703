/*
 * Vendor item service built on the common base. It lists vendor items filtered by lifecycle state,
 * reads them by id and adds source and relativePath elements, and creates them after checking the
 * part number. It updates or deletes an item only while the item is In Work and the user's access
 * value is not FALSE. Reads and writes go through the inherited database helper, messages come
 * from the inherited API helper, and searches and creation go through VendorItemUtil. Every public
 * method logs a failure and rethrows it as a FoundationException with a localized message; create,
 * update and delete append the inner message.
 */
package com.lanvebex.dssourcing.services.implementations;

import com.lanvebex.dssourcing.common.util.UIUtil;
import com.lanvebex.dssourcing.common.util.VendorItemUtil;
import com.lanvebex.dssourcing.services.util.ENOComponentSourcingConstants;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Selectable;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ServiceParameters;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.ArgMap;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMap;

import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ENOXSourcingVendorItemImpl extends ENOXSourcingCommonBaseImpl {

	private static final XLogger _log = XLoggerFactory
			.getXLogger(ENOXSourcingVendorItemImpl.class);

	/**
	 * Created on the first call to getUtil and reused afterwards.
	 */
	private VendorItemUtil vendorItemUtil;

	public VendorItemUtil getUtil() {
		if (vendorItemUtil == null) {
			vendorItemUtil = new VendorItemUtil();
		}
		return vendorItemUtil;
	}

	/**
	 * VendorItemUtil turns the $states service argument into the allowed states, which are placed
	 * in a matchlist clause on the current state. Selects and the remaining service arguments pass
	 * straight to findItems for the vendor item type. Any failure, including a missing argument
	 * map, becomes the localized retrieval error.
	 */
	public List<Dataobject> getAll(Context context,
			ServiceParameters serviceParameters) throws FoundationException {

		String where = "";
		try {

			final List<Selectable> selects = serviceParameters.getSelects();
			final ArgMap serviceArgs = serviceParameters.getServiceArgs();

			String paramStates = serviceParameters.getServiceArgs()
					.get("$states");
			where ="current matchlist '"+ getUtil().getVendorItemRequiredStates(context,paramStates) +"' ','";

			return getUtil().findItems(context, selects, serviceArgs,
					ENOComponentSourcingConstants.TYPE_SRC_VENDOR_ITEM, where);

		}catch (final Exception e) {
			_log.catching(e);
			throw new FoundationException(getApiHelper().getMessage(context,
					"emxXSourcing.Error.Error_Retriving"));
		}
	}

	/**
	 * Objects whose data elements are null are returned as printed, without the added elements.
	 */
	public Datacollection getInfo(Context context,
			ServiceParameters serviceParameters) throws FoundationException {

		Datacollection dataCollection = new Datacollection();
		List<Selectable> selects;

		try {

			selects = serviceParameters.getSelects();
			Datacollection ids = serviceParameters.getDatacollection();
			dataCollection = getHelper().print(context,
					ids, selects);
			for (Dataobject dataobject : dataCollection.getDataobjects()) {

				DataelementMap de = dataobject.getDataelements();
				if (de != null) {

					// source is filled with the service name only when it is missing or empty, so
					// a value already read from the object is kept.
					if (UIUtil.isNullOrEmpty((String) de
							.get("source"))) {
						de.put("source",
								getApiHelper().getServiceName());
					}
					// Set on every object that has data elements; for id abc it becomes
					// /v1/modeler/dssourcing/vendoritems/abc.
					de.put("relativePath",
							"/v1/modeler/dssourcing/vendoritems/"
							+ dataobject.getId());

				}
			}

		}catch (final Exception e) {
			_log.catching(e);
			throw new FoundationException(getApiHelper().getMessage(context, "emxXSourcing.Error.Error_Retriving"));
		}
		return dataCollection;
	}

	/**
	 * Creates a vendor item. The part number is required and no vendor item
	 * may already exist for the part number and vendor.
	 */
	public void create(Context context, Dataobject dataobject)
			throws MatrixException, FoundationException {

		// VendorID and MEI_ID may be null and are passed on as they are; only the part number is
		// required.
		DataelementMap dataelements = dataobject.getDataelements();
		String vendor = (String) dataelements.get("VendorID");
		String partNumber = (String) dataelements.get("Part Number");
		String meiId = (String) dataelements.get("MEI_ID");

		String vendorItemOID = "";
		String vendorItemResult = null;

		try {
			if (UIUtil.isNullOrEmpty(partNumber)) {
				throw new FoundationException(getApiHelper().getMessage(
						context, "emxXSourcing.Error.Error_Part_Number_Required"));
			}

			vendorItemResult = getUtil().hasVendorItem(context, partNumber, vendor);

			// Only an empty string means that no vendor item exists. Any other result, including
			// null, stops creation.
			if (!("").equalsIgnoreCase(vendorItemResult)) {
				throw new FoundationException(getApiHelper().getMessage(
						context, "emxXSourcing.Error.Error_Vendor_Item_Present"));
			}

			// On success, the new object id is written back into the caller's Dataobject.
			vendorItemOID = getUtil().getVendorItem(context, null, dataelements, partNumber,
					vendor,meiId);

			dataobject.setId(vendorItemOID);

		} catch (final Exception e) {
			// The checks above throw inside the try, so they are caught here too. The caller then
			// sees the create error followed by the inner message, such as the part-number text.
			_log.catching(e);
			throw new FoundationException( getApiHelper().getMessage(context, "emxXSourcing.Error.Error_Create_Object") + " "+e.getMessage());
		}

	}

	public void update(Context context, Dataobject dataobject,
			List<Selectable> selectables) throws FoundationException {

		String exceptionMessage = "";

		try {

			// An empty id fails before anything is read.
			String dsId = dataobject.getId();
			if (UIUtil.isNullOrEmpty(dsId)) {
				throw new FoundationException( getApiHelper().getMessage(context, "emxXSourcing.Error.Error_ContextId"));
			}
			updateAttributes(context, dsId, dataobject, selectables);

		}catch (final Exception e) {
			_log.catching(e);
			throw new FoundationException( getApiHelper().getMessage(context, "emxXSourcing.Error.Error_Modifying_Object")  + ". "+e.getMessage());
		}

	}

	/**
	 * The stored state must equal In Work, ignoring case, or the update is refused. A modify
	 * access of FALSE is also refused, while a missing access value is not FALSE and so passes.
	 */
	private void updateAttributes(Context context, String dsId, Dataobject dataobject,
			List<Selectable> selectables) throws MatrixException,
	FoundationException {

		String txtDescription = (String) dataobject.getDataelements().get(
				"description");
		Map attributeMap;

		List<Selectable> selects = selectables;

		// Null or empty selects fall back to the selects defined for the vendor item type.
		if (selectables == null || selectables.isEmpty()) {
			selects = getApiHelper().getTypeSelects(context, "dssourcing.vendoritem");
		}

		Dataobject vendorItemData = getHelper()
				.print(context, dsId, selects);

		String strModifyAccess = (String) vendorItemData.getDataelements().get(
				ENOComponentSourcingConstants.MODIFY_ACCESS);

		String strModifyCurrent = (String) vendorItemData.getDataelements().get(
				"state");



		if (ENOComponentSourcingConstants.SELECT_STATE_IN_WORK.equalsIgnoreCase(strModifyCurrent)) {

			if (ENOComponentSourcingConstants.FALSE.equalsIgnoreCase(strModifyAccess)) {
				throw new FoundationException( getApiHelper().getMessage(context, "emxXSourcing.Error.Error_No_Modify_Access"));
			}
			// The description is written before the attributes are checked, so a later
			// negative-value error does not undo it.
			if(UIUtil.isNotNullAndNotEmpty(txtDescription)){
				getHelper().setDescription(context, dsId,
						txtDescription);

			}
			attributeMap = getApiHelper().getAttributeMap( context, dataobject, dsId);

			// Must run before setAttributeValues, so that a negative price or quantity throws
			// before any attribute is written.
			restrictNegativeValues(context, attributeMap);
			getHelper().setAttributeValues(context, dsId, attributeMap);
		}
		else {
			throw new FoundationException( getApiHelper().getMessage(context, "emxXSourcing.Error.Error_Cannot_modify_Otherthan_InWork"));
		}
	}

	/**
	 * Deletes the vendor item. It must be In Work and the user needs delete
	 * access.
	 *
	 * @param context
	 * @param dataobject
	 * @throws FoundationException
	 *
	 */
	public void delete(Context context, Dataobject dataobject,
			List<Selectable> selectables) throws FoundationException {

		String exceptionMessage = "";

		try {
				List<Selectable> selects = selectables;
				String dsId = dataobject.getId();

				if (UIUtil.isNullOrEmpty(dsId)) {
					throw new FoundationException( getApiHelper().getMessage(context, "emxXSourcing.Error.Error_ContextId"));
				}

				// As in update, null or empty selects fall back to the type's selects before state
				// and delete access are read.
				if (selectables == null || selectables.isEmpty()) {
					selects = getApiHelper().getTypeSelects(context, "dssourcing.vendoritem");
				}

				Dataobject vendorItemData = getHelper()
						.print(context, dsId,selects);

				String strCurrent = (String) vendorItemData.getDataelements().get(
						ENOComponentSourcingConstants.STATE);
				String strDeleteAccess = (String) vendorItemData.getDataelements().get(
						ENOComponentSourcingConstants.DELETE_ACCESS);

				// Plain Exceptions are enough here because the catch below turns every failure
				// into the localized delete error followed by this message.
				if (!ENOComponentSourcingConstants.SELECT_STATE_IN_WORK.equalsIgnoreCase(strCurrent)) {
					throw new Exception(getApiHelper().getMessage(context, "emxXSourcing.Error.Error_Deleting_OtherthanInWork"));
				}
				if (ENOComponentSourcingConstants.FALSE.equalsIgnoreCase(strDeleteAccess)) {
					throw new Exception(getApiHelper().getMessage(context, "emxXSourcing.Error.delete.access"));
				}

				// Reached only when the state is In Work and delete access is not FALSE.
				getHelper().deleteObject(context, dsId);

		}
		catch (final Exception e) {
			_log.catching(e);
			throw new FoundationException( getApiHelper().getMessage(context, "emxXSourcing.Error.Error_Deleting_Object")  + ". "+e.getMessage());
		}
	}
}
