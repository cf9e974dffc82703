// Stand-in for the platform's service framework ServiceSave: re-reads the saved objects of a request
// in place, with the service's fields.
package com.lanvebex.enovia.e6wv2.foundation;

import com.lanvebex.enovia.e6wv2.foundation.db.ObjectUtil;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Field;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Format;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Selectable;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Service;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ServiceParameters;
import com.lanvebex.enovia.e6wv2.foundation.jaxbext.DataelementMap;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.kernel.Kernel;

public class ServiceSave {
	public static void getUpdatedObjects(Context context, String servicePath, ServiceParameters parameters)
			throws FoundationException {
		String name = servicePath.split("/")[0];
		Service service = ServiceDefinition.getServiceDefinition(context, name);
		if (service == null)
			throw new FoundationException("Service '" + name + "' does not exist");
		List<Selectable> selects = new ArrayList<>();
		for (Field f : service.getDataobjectDefinition().getFields())
			if (!Format.REMOVE.equals(f.getSelectable().getFormat()))
				selects.add(f.getSelectable());
		for (Dataobject d : parameters.getDatacollection().getDataobjects()) {
			if (d.getId() == null || !Kernel.get().objects.containsKey(d.getId()))
				continue;
			Dataobject read = ObjectUtil.print(context, d.getId(), null, selects);
			d.setType(read.getType());
			if (d.getDataelements() == null)
				d.setDataelements(new DataelementMap());
			d.getDataelements().putAll(read.getDataelements());
		}
	}
}
