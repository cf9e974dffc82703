package com.lanvebex.dssourcing.common.util;

import com.lanvebex.dssourcing.services.helper.CommonAPIHelper;
import com.lanvebex.dssourcing.services.helper.DBHelper;
import com.lanvebex.dssourcing.services.util.ENOComponentSourcingConstants;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Datacollection;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ExpressionType;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Format;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Selectable;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.ArgMap;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMap;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.Select;
import com.matrixone.apps.domain.util.FrameworkException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VendorItemUtil {

  private static final Logger LOGGER = LoggerFactory.getLogger(VendorItemUtil.class);
  private String fmt = "null";
  private Format format = ("null".equalsIgnoreCase(fmt)) ? null : Format.fromValue(fmt.toLowerCase(Locale.ENGLISH));
  private static String EXPRESSION_TYPE_BUS = "bus";
  private static final String ATTRIBUTE = "attribute[";
  private static final String AND = " && ";
  private static String viStates = "emxXSourcing.VendorItem.states.";
  ExpressionType expressionType = ExpressionType.fromValue(EXPRESSION_TYPE_BUS);

  /**
   * @return the helper
   */
  public DBHelper getHelper() {

    if (helper == null) {
      helper = new DBHelper();
    }
    return helper;
  }

  /**
   * @return the apiHelper
   */
  public CommonAPIHelper getApiHelper() {
    if (apiHelper == null) {
      apiHelper = new CommonAPIHelper();
    }
    return apiHelper;
  }

  /**
   * @param apiHelper
   *        the apiHelper to set
   */
  public void setAPIHelper(CommonAPIHelper apiHelper) {
    this.apiHelper = apiHelper;
  }

  private DBHelper helper;
  private CommonAPIHelper apiHelper;

  /**
   * @param context
   * @param state
   * @return
   * @throws FoundationException 
   */
  public String getVendorItemRequiredStates(Context context, String state) throws FoundationException {

    String defaultStates = getApiHelper().getMessage(viStates + "in_work") + "," + getApiHelper().getMessage(viStates + "released") +
        "," + getApiHelper().getMessage(viStates + "obsolete");

    if (UIUtil.isNotNullAndNotEmpty(state) && ("in_work".equals(state) || "released".equals(state) || "obsolete".equals(state))) {
      defaultStates = getApiHelper().getMessage(viStates + state);
    }

    return defaultStates;

  }

  /**
   * Queries the business objects matching the macro expression and the where clause, then applies the
   * $top, $skip and $sort values of the macro map.
   * 
   * @param context
   *        the eMatrix <code>Context</code> object
   * @param dataSetSlectable
   * @param macroMap
   * @param sMacroExpr
   * @param sWhereExpression
   *        the where clause
   * @return list of business objects found
   * @throws FoundationException
   */
  public List<Dataobject> findItems(Context context, List<Selectable> dataSetSlectable, ArgMap macroMap, String sMacroExpr, String sWhereExpression)
      throws FoundationException, MatrixException {
    Datacollection datacollection = new Datacollection();
    getHelper();
    sMacroExpr = DBHelper.substituteMacro(sMacroExpr, macroMap);
    String top = macroMap.get("$top");
    String skip = macroMap.get("$skip");
    String sort = macroMap.get("$sort");

    List<Dataobject> resultlist = getHelper().findElements(context, sMacroExpr, null, sWhereExpression, dataSetSlectable)
        .getDataobjects();
    List<Dataobject> filteredResultList = getHelper().getFilteredData(resultlist, top, skip, sort);
    datacollection.getDataobjects().addAll(filteredResultList);
    return datacollection.getDataobjects();
  }

  /**
   * Returns the id of the vendor item with the given part number connected to the given supplier, or an empty
   * string when there is none.
   * 
   * @param context
   *        the eMatrix <code>Context</code> object
   * @param _partNumber
   * @param supplierId
   * @return
   * @throws FoundationException
   */
  public String hasVendorItem(Context context, String _partNumber, String supplierId) throws FoundationException {

    String vendorItemId = "";

    StringBuffer sbViWhereExp = new StringBuffer(900);

    if (UIUtil.isNotNullAndNotEmpty(_partNumber) && UIUtil.isNotNullAndNotEmpty(supplierId)) {

      sbViWhereExp.append(ENOComponentSourcingConstants.KEY_FROM).append(ENOComponentSourcingConstants.REL_SRC_SUPPLIER)
          .append(ENOComponentSourcingConstants.KEY_TO_PHYSICALID);

      // The query takes no parameters, so both values are quoted and escaped as literals.
      sbViWhereExp.append("==\"").append(escapeValue(supplierId)).append("\"").append(AND);

      sbViWhereExp.append("(");
      sbViWhereExp.append(ATTRIBUTE + ENOComponentSourcingConstants.ATTRIBUTE_SRC_PARTNUMBER + "]==\"" + escapeValue(_partNumber) + "\")");

      List<Selectable> vendorItemSelectable = new ArrayList<>();
      vendorItemSelectable.add(new Select("id", "id", expressionType, format, false));
      Datacollection result = getHelper().findElements(context, ENOComponentSourcingConstants.TYPE_SRC_VENDOR_ITEM, null, sbViWhereExp.toString(),
          vendorItemSelectable);
      if (!result.getDataobjects().isEmpty()) {
        vendorItemId = result.getDataobjects().get(0).getId();
      }
      LOGGER.info("Vendor item exists for given part number and vendor combination " + vendorItemId);
    } else {
      throw new FoundationException(getApiHelper().getMessage(context, "emxXSourcing.Error.Error_Vendor_Id_Required"));
    }
    return vendorItemId;
  }

  private static String escapeValue(String value) {
    return value.replace("\\", "\\\\").replace("\"", "\\\"");
  }

  /**
   * This method creates the vendor item if it does not exist and connects it to the from part, the supplier
   * and the manufacturer equivalent
   * 
   * @param context
   * @param _fromPartId
   * @param _parameterValues
   * @param _partNumber
   * @param _supplierId
   *        the supplier id
   * @param _manufacturerEquivalentId
   * @return vendorItemID
   * @throws FoundationException
   * @throws FrameworkException
   */
  public String getVendorItem(Context context, String _fromPartId, DataelementMap _parameterValues, String _partNumber, String _supplierId, String _manufacturerEquivalentId)
      throws FoundationException, FrameworkException {

    String _vendorItemId = "";
    _vendorItemId = hasVendorItem(context, _partNumber, _supplierId);
    if ("".equalsIgnoreCase(_vendorItemId)) {
      HashMap<String, String> inputParameters = new HashMap<>();
      inputParameters.put(ENOComponentSourcingConstants.ATTRIBUTE_SRC_PARTNUMBER, _partNumber);
      inputParameters.put(ENOComponentSourcingConstants.ATTRIBUTE_UNITOFMEASURE, (String) _parameterValues.get("UnitofMeasure"));
      inputParameters.put(ENOComponentSourcingConstants.ATTRIBUTE_TITLE, (String) _parameterValues.get("Title"));
      inputParameters.put(ENOComponentSourcingConstants.ATTRIBUTE_SRC_STANDARD_PACKAGE_QUANTITY, (String) _parameterValues.get("Pack Size"));
      inputParameters.put(ENOComponentSourcingConstants.ATTRIBUTE_SRC_CURRENCY, (String) _parameterValues.get("Currency"));
      inputParameters.put(ENOComponentSourcingConstants.ATTRIBUTE_SRC_COUNTRY, (String) _parameterValues.get("Country of Origin"));
      inputParameters.put(ENOComponentSourcingConstants.ATTRIBUTE_SRC_CATALOG_PRICE, (String) _parameterValues.get("CatalogPrice"));
      inputParameters.put(ENOComponentSourcingConstants.ATTRIBUTE_SRC_PART_SOURCE_URL, (String) _parameterValues.get("PartSourceURL"));
      inputParameters.put(ENOComponentSourcingConstants.ATTRIBUTE_SRC_PART_SOURCE, (String) _parameterValues.get("partSource"));
      _vendorItemId = getHelper().createObject(context, ENOComponentSourcingConstants.TYPE_SRC_VENDOR_ITEM, ENOComponentSourcingConstants
          .POLICY_SRC_VENDOR_ITEM, null, null, inputParameters);

      if (_fromPartId != null) {
        // connect to the part the vendor item was created from
        getHelper().connect(context, _vendorItemId, _fromPartId, ENOComponentSourcingConstants.REL_SRC_VICREATED_FROM, null);
      }
      // connect to supplier
      getHelper().connect(context, _vendorItemId, _supplierId, ENOComponentSourcingConstants.REL_SRC_SUPPLIER, null);
      if (UIUtil.isNotNullAndNotEmpty(_manufacturerEquivalentId)) {
        getHelper().connect(context, _vendorItemId, _manufacturerEquivalentId, ENOComponentSourcingConstants.REL_MANUFACTURER_EQUIVALENT, null);

      }
    }
    return _vendorItemId;

  }

  /**
   * @param context
   * @param vendorId
   * @return
   * @throws FoundationException
   */
  public String getSupplierId(Context context, String vendorId) throws FoundationException {
    String partSourcingOid = vendorId;

    if (new CommonAPIHelper().isCloud(context)) {

      List<Selectable> vendorDatasetSelectable = new ArrayList<>();

      vendorDatasetSelectable.add(new Select("vendorId", "attribute[ProxyItem.Proxy_Id]", expressionType, format, false));

      partSourcingOid = (String) new DBHelper().print(context, vendorId, vendorDatasetSelectable).getDataelements().get("vendorId");
    }
    return partSourcingOid;
  }

}
