/*
 * Checks, through Robolectric's Resources, that each id in the generated R class maps back to a
 * resource of the same type and name.
 */
package com.evsazo.iplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Every R.java id that the resource apk holds names the same type and entry there. */
@RunWith(IplayRunner.class)
public class ResourceIdsTest {

	@Test
	public void committedIdsMatchTheResourceApk() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int found = 0;
		for (Class<?> type : R.class.getDeclaredClasses()) {
			// styleable fields are int arrays and attribute indexes rather than resource ids, so
			// getInt would fail on them or look up nonsense.
			if (type.getSimpleName().equals("styleable")) {
				continue;
			}
			for (Field f : type.getFields()) {
				int id = f.getInt(null);
				try {
					assertEquals(f.getName(), type.getSimpleName(), res.getResourceTypeName(id));
					// Resource names may contain dots, which the R class turns into underscores,
					// so the entry name is converted before it is compared with the field name.
					assertEquals(f.getName(), res.getResourceEntryName(id).replace('.', '_'));
					found++;
				} catch (Resources.NotFoundException absent) {
					// defined in R.java only: nothing in the apk to drift
				}
			}
		}
		// This keeps the test from passing when no id resolves at all.
		assertTrue(found > 0);
	}
}
