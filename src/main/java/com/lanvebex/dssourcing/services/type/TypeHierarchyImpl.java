/*
 * Builds a tree of Dataobject nodes that describes a schema type or interface, reading each detail
 * through MQL print and list commands. Each node carries its display name and has one child
 * Dataobject per attribute, with the attribute's data type, default and choice range. Each node
 * also has a "child-types" related-data list that holds the nodes for its direct derived types,
 * built recursively. For types, an optional source interface can narrow which derived types are
 * kept, through that interface's Source_Type property. A static CommonAPIHelper, created lazily,
 * supplies type display names.
 */
package com.lanvebex.dssourcing.services.type;

import com.lanvebex.dssourcing.common.util.StringUtil;
import com.lanvebex.dssourcing.common.util.XSourcingResourceBundle;
import com.lanvebex.dssourcing.services.helper.CommonAPIHelper;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.db.MqlUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMap;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMapAdapter;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.RelateddataMap;
import com.matrixone.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.List;

import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class TypeHierarchyImpl {
	

	/**
	 * Placeholders $1 to $3 are filled from the String[] passed to mqlCommand, and "dump |" makes
	 * a multi-value select come back as one "|"-joined string that StringUtil.split breaks apart.
	 */
	private static final String PRINT_INTERFACE_$1_SELECT_$2_DUMP_$3 = "print interface $1 select $2 dump $3";
	private static final String PRINT_TYPE_$1_SELECT_$2_DUMP_$3 = "print type $1 select $2 dump $3";
	private static final String NLS_NAME = "nlsName";

	private static final String NAME = "name";
	
	static final String C_FIELD_SEP = "|";
	private static final String RANGE = "range";
	
	/**
	 * The helper is static, so one instance is shared by all TypeHierarchyImpl objects, and
	 * setCommonhelper replaces it for all of them.
	 */
	private static CommonAPIHelper commonhelper;


	/**
	 * The returned list always holds exactly one element: the root node, with derived types nested
	 * beneath it.
	 */
	public List<Dataobject> getTypeDefinition(Context context, String EObjectType,  String sourceType) throws FoundationException, MatrixException {
		List<Dataobject> typeDefinitions = new ArrayList<>();
		typeDefinitions.add(getTypeDefinitionDetails(context, EObjectType,sourceType));
		return typeDefinitions;
	}
	
	private Dataobject getTypeDefinitionDetails(Context context, String EObjectType, String sourceType) throws FoundationException, MatrixException {
		Dataobject typeDefinition = new Dataobject();
		typeDefinition.setType(EObjectType);
		
		Boolean abstractType = isAbstractType(context, EObjectType);
		
		typeDefinition.setDataelements(new DataelementMap());
		DataelementMapAdapter.setDataelementValue(typeDefinition, NLS_NAME, getCommonhelper().getDisplayName(context, "Type", EObjectType));
		DataelementMapAdapter.setDataelementValue(typeDefinition, "abstractType", abstractType.toString());
		
		// Passing attributeNameAsValue=true makes each attribute child's "value" equal its own
		// resolved name; defaultAsValue=false leaves the type node's entries as those names.
		List<Dataobject> typeSpecificAttributes = getTypeSpecificAttributes(context, typeDefinition, EObjectType, true, false);
		
		typeDefinition.getChildren().addAll(typeSpecificAttributes);	
		StringList derivedTypes = getDerivedTypes(context, EObjectType);
		
		List<Dataobject> childTypes = new ArrayList<>();
		
		// An empty value means no filter, so every direct derived type is kept.
		String sourceValueForDerivedSourceType = ""; 
		if(UIUtil.isNotNullAndNotEmpty(sourceType)) {
			// The Source_Type property value read from the sourceType interface names the single
			// derived type to keep.
			sourceValueForDerivedSourceType = MqlUtil.mqlCommand(context, PRINT_INTERFACE_$1_SELECT_$2_DUMP_$3, new String[] { sourceType, "property[Source_Type].value", C_FIELD_SEP });
		}
		
		for(String derTypeName : derivedTypes) {
			// Only a derivative whose "derived" parent is exactly this type is added here, so a
			// deeper descendant is reached through its own parent's recursive call and is not
			// added twice.
			String derivedTypeParent = MqlUtil.mqlCommand(context,PRINT_TYPE_$1_SELECT_$2_DUMP_$3, new String[] { derTypeName, "derived", C_FIELD_SEP });
			// The same sourceType goes down every recursion level, so with a Source_Type value of
			// D, the root keeps only child D, and D's own children are all dropped because none of
			// them is named D.
			if(EObjectType.equalsIgnoreCase(derivedTypeParent) && (!UIUtil.isNotNullAndNotEmpty(sourceValueForDerivedSourceType) || derTypeName.equalsIgnoreCase(sourceValueForDerivedSourceType)))
				childTypes.add(getTypeDefinitionDetails(context, derTypeName, sourceType));
		}
		RelateddataMap relateddataMap = new RelateddataMap();
		relateddataMap.put("child-types", childTypes);
		typeDefinition.setRelateddata(relateddataMap);
		return typeDefinition;
		
	}
	
	/**
	 * Only an MQL result of "true" in any case counts as abstract; every other output, including
	 * empty, yields false.
	 */
	private Boolean isAbstractType(Context context, String EObjectType) throws FoundationException {
		return "true".equalsIgnoreCase(MqlUtil.mqlCommand(context, PRINT_TYPE_$1_SELECT_$2_DUMP_$3, new String[] { EObjectType, "abstract", C_FIELD_SEP }));
	}
	
	private StringList getDerivedTypes(Context context, String EObjectType) throws FoundationException {
		return StringUtil.split(MqlUtil.mqlCommand(context, PRINT_TYPE_$1_SELECT_$2_DUMP_$3, new String[] { EObjectType, "derivative", C_FIELD_SEP }),C_FIELD_SEP);
	}

	public List<Dataobject> getTypeSpecificAttributes( Context context, Dataobject typeDefinition, String EObjectType, Boolean attributeNameAsValue, Boolean defaultAsValue) throws FoundationException, MatrixException {
		List<Dataobject> result = new ArrayList<>();
		
		// One list holds the attributes' "original name" property values and the other holds their
		// actual names; the merge below fills gaps from the actual names.
		StringList attributes = StringUtil.split(MqlUtil.mqlCommand(context, PRINT_TYPE_$1_SELECT_$2_DUMP_$3, new String[] { EObjectType, "attribute.property[original name].value", C_FIELD_SEP }),C_FIELD_SEP);
		StringList derivedAttributes = StringUtil.split(MqlUtil.mqlCommand(context, PRINT_TYPE_$1_SELECT_$2_DUMP_$3, new String[] { EObjectType, "attribute.name", C_FIELD_SEP }),C_FIELD_SEP);
		

		// With no original names, the actual names are used; with unequal counts, missing actual
		// names are appended, e.g. [A,B] plus [A,B,C] gives [A,B,C]. Lists of equal length are
		// left untouched even when their contents differ.
		if(attributes.size()==0 && derivedAttributes.size()>0) {
			attributes.addAll(derivedAttributes);
		}else if(attributes.size()!=derivedAttributes.size()) {
			for(String derivedAttribute : derivedAttributes) {
				if(!attributes.contains(derivedAttribute)) {
					attributes.add(derivedAttribute);
				}
			}
		}
		
		for(String attributeName : attributes) {
			
			// The "list attribute" output is split on LF or CRLF line ends, giving one candidate
			// name per line.
			String[] foundListOfAtt = MqlUtil.mqlCommand(context, "list attribute $1 ",new String[]{attributeName}).split("\\r?\\n");

			attributeName = getAttributeName(foundListOfAtt,attributeName);
			
		
			/**
			 * Map on type definition main node
			 */
			if(attributeNameAsValue) {
				// Puts the attribute name on the type node, so the lookup below copies that name into the
				// attribute's "value".
				DataelementMapAdapter.setDataelementValue(typeDefinition, attributeName,  attributeName);
			}
			
			
			Dataobject attrDef = new Dataobject();
			DataelementMapAdapter.setDataelementValue(attrDef, NAME, attributeName);
			attrDef.setType(attributeName);

			DataelementMapAdapter.setDataelementValue(attrDef, NLS_NAME, XSourcingResourceBundle.findProperty(context, "emxXSourcing.Attribute." + attributeName.replaceAll(" ", "_")));
			// The value comes from the type node's element named after the attribute, which the
			// attributeNameAsValue branch may have just set to the name itself.
			DataelementMapAdapter.setDataelementValue(attrDef,"value",DataelementMapAdapter.getDataelementValue(typeDefinition, attributeName));
			// This call must run before the defaultAsValue step, because that step reads the
			// "default" element set here.
			getAttributeMap(context, attrDef, attributeName, EObjectType);
			
			result.add(attrDef);
			if(defaultAsValue) {
				// This overwrites the type node's entry for the attribute with its default value,
				// replacing the name written earlier when both flags are true.
				DataelementMapAdapter.setDataelementValue(typeDefinition, attributeName, DataelementMapAdapter.getDataelementValue(attrDef, "default"));
			}
		}
		
		return result;
	}

	/**
	 * A name is re-cased only when more than one line came back, and the first line equal ignoring
	 * case wins. For example, "color" against lines "Color" and "ColorCode" returns "Color", while
	 * a single line "Color" leaves "color" as passed.
	 */
	public String getAttributeName(String[] foundListOfAtt, String attributeName) {
		if(foundListOfAtt.length>1) {
			for(String att : foundListOfAtt) {
				if(attributeName.equalsIgnoreCase(att)) {
					return att;
				}
			}
		}
		return attributeName;
	}

	/**
	 * The attribute definition supplies data type, default and choices; "type" and "dataType" both
	 * receive the same data type. "range" is set only when choices exist, as the StringList's
	 * toString form.
	 */
	public void getAttributeMap(Context context, Dataobject attrDef, String attributeName, String EObjectType) throws MatrixException {
		AttributeType attributeType = new AttributeType(attributeName);
		String dataType = attributeType.getDataType(context);
		String defaultValue = attributeType.getDefaultValue(context);  
		StringList rangeValues = attributeType.getChoices(context);
		DataelementMapAdapter.setDataelementValue(attrDef,"type",dataType);
		DataelementMapAdapter.setDataelementValue(attrDef,"dataType",dataType);
		DataelementMapAdapter.setDataelementValue(attrDef,"default",defaultValue);
		if(rangeValues!=null && !rangeValues.isEmpty()) {
			DataelementMapAdapter.setDataelementValue(attrDef,RANGE,rangeValues.toString());
		}
	}
	
	public List<Dataobject> getInterfaceDefinition(Context context, String EOBjectinterface) throws FoundationException, MatrixException {
		List<Dataobject> typeDefinitions = new ArrayList<>();
		typeDefinitions.add(getInterfaceDefinitionDetails(context, EOBjectinterface));
		return typeDefinitions;
	}
	
	/**
	 * This mirrors the type builder but has no abstract flag and no source filter, and it takes
	 * the display name from the resource bundle with spaces turned into underscores.
	 */
	private Dataobject getInterfaceDefinitionDetails(Context context, String EOBjectinterface) throws FoundationException, MatrixException {
		Dataobject typeDefinition = new Dataobject();
		typeDefinition.setType(EOBjectinterface);
		
		typeDefinition.setDataelements(new DataelementMap());
		DataelementMapAdapter.setDataelementValue(typeDefinition, NLS_NAME, XSourcingResourceBundle.findProperty(context, "emxXSourcing.Interface." + EOBjectinterface.replaceAll(" ", "_")));

		List<Dataobject> typeSpecificAttributes = getInterfaceSpecificAttributes(context, typeDefinition, EOBjectinterface);
		
		typeDefinition.getChildren().addAll(typeSpecificAttributes);	
		StringList derivedTypes = StringUtil.split(MqlUtil.mqlCommand(context, PRINT_INTERFACE_$1_SELECT_$2_DUMP_$3, new String[] { EOBjectinterface, "derivative", C_FIELD_SEP }),C_FIELD_SEP);
		
		List<Dataobject> childTypes = new ArrayList<>();
		for(String derTypeName : derivedTypes) {
			String derivedTypeParent = MqlUtil.mqlCommand(context,PRINT_INTERFACE_$1_SELECT_$2_DUMP_$3, new String[] { derTypeName, "derived", C_FIELD_SEP });
			// Only direct children are recursed into, for the same reason as in the type builder.
			if(EOBjectinterface.equalsIgnoreCase(derivedTypeParent))
				childTypes.add(getInterfaceDefinitionDetails(context, derTypeName));
		}
		RelateddataMap relateddataMap = new RelateddataMap();
		relateddataMap.put("child-types", childTypes);
		typeDefinition.setRelateddata(relateddataMap);
		return typeDefinition;
		
	}

	public List<Dataobject> getInterfaceSpecificAttributes( Context context, Dataobject typeDefinition, String EOBjectinterface) throws FoundationException, MatrixException {
		List<Dataobject> result = new ArrayList<>();
		
		// Unlike types, there is no fallback to "attribute.name", so an interface whose attributes
		// lack the original-name property yields no attribute children.
		StringList attributes = StringUtil.split(MqlUtil.mqlCommand(context, PRINT_INTERFACE_$1_SELECT_$2_DUMP_$3, new String[] { EOBjectinterface, "attribute.property[original name].value", C_FIELD_SEP }), C_FIELD_SEP);
		for(String originalAttributeName : attributes) {
			
			
			String attributeName = getAttributeName(MqlUtil.mqlCommand(context, "list attribute $1 ",new String[]{originalAttributeName}).split("\\r?\\n"),originalAttributeName);
			
			/**
			 * Map on interface definition main node
			 */
			
			DataelementMapAdapter.setDataelementValue(typeDefinition, attributeName,  attributeName);
			
			Dataobject attrDef = new Dataobject();
			DataelementMapAdapter.setDataelementValue(attrDef, NLS_NAME, XSourcingResourceBundle.findProperty(context, "emxXSourcing.Attribute." + attributeName.replaceAll(" ", "_")));
			DataelementMapAdapter.setDataelementValue(attrDef,"value",DataelementMapAdapter.getDataelementValue(typeDefinition, attributeName));
			// The child's type keeps the original name, while the display name, value and
			// attribute lookup use the resolved name; no "name" element is set here.
			attrDef.setType(originalAttributeName);
			getAttributeMap(context, attrDef, attributeName, EOBjectinterface);
			
			result.add(attrDef);
		}
		
		return result;
	}
	
	/**
	 * Synchronized lazy creation, so concurrent first calls still share one instance.
	 */
	public static synchronized CommonAPIHelper getCommonhelper() {
		if(commonhelper == null) {
			commonhelper = new CommonAPIHelper();
		}
		return commonhelper;
	}

	public void setCommonhelper(CommonAPIHelper commonhelper) {
		TypeHierarchyImpl.commonhelper = commonhelper;
	}

	
}
