/*
 * Reads values by project name and property name through the PropertiesCache singleton and checks
 * them against the entries of the test config file. A key missing from the file, or present only
 * under another project, gives null rather than an exception.
 */
package com.taldatec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Reads src/test/jboss/server/default/deploy/taldatec-config.xml; surefire sets JBOSS_HOME. */
public class PropertiesCacheTest {

	@Test
	public void readsPropertyOfProject() {
		assertEquals("java:/OkHelperDS", PropertiesCache.getInstance().getProperties("okhelper", "db.jndi"));
		assertEquals("http://127.0.0.1:18080/notify",
				PropertiesCache.getInstance().getProperties("okhelper", "pay.notify.url"));
	}

	@Test
	public void missingPropertyOrProjectGivesNull() {
		assertNull(PropertiesCache.getInstance().getProperties("okhelper", "no.such.property"));
		assertNull(PropertiesCache.getInstance().getProperties("otherproject", "db.jndi"));
		// "shop" + "db.url" and "shopd" + "b.url" are two keys
		assertEquals("jdbc:h2:mem:shop", PropertiesCache.getInstance().getProperties("shop", "db.url"));
		assertNull(PropertiesCache.getInstance().getProperties("shopd", "b.url"));
	}
}
