/*
 * Decides whether a request is licensed for one product string, or for any product in a list. The
 * single-string form wraps the string in a License and asks LicenseUtil. The list form calls the
 * single-string form for each entry in turn and stops after the first success.
 */
package com.lanvebex.dssourcing.services.license;

import com.lanvebex.dssourcing.common.util.UIUtil;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.License;
import com.lanvebex.enovia.e6wv2.foundation.util.LicenseUtil;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import matrix.db.Context;

public class LicenseCheck
{

    public static boolean hasLicense(Context context, String products, HttpServletRequest servletRequest) throws FoundationException
    {

    	boolean hasLicense = true;
    	
		License license=new License();
		license.setProducts(products);
		
		// LicenseUtil is consulted first, even for a null or empty string, and its answer is then
		// overridden to false when the string is empty.
		if(!LicenseUtil.hasLicense(context, license, servletRequest) || UIUtil.isNullOrEmpty(products)){
			hasLicense = false;
		}

        return hasLicense;
    }

    public static boolean hasLicense(Context context, List<String> products , HttpServletRequest servletRequest) throws FoundationException
    {
		Boolean hasLicense = false;
		
		for(String strLic : products)
		{
			// The check sits before the call, so the loop exits on the iteration after the first
			// true result; an empty list returns false.
			if(hasLicense)
			break;
		
			hasLicense = hasLicense(context,strLic,servletRequest);
		}
		
		return hasLicense;	
	}

}
