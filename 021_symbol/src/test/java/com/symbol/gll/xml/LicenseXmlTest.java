package com.symbol.gll.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.symbol.gll.data.Feature;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The installed-licence file as the licence layer keeps it: features are added, read back and removed by name. */
@RunWith(RobolectricTestRunner.class)
public class LicenseXmlTest {

	static Feature feature(String name) {
		Feature feature = new Feature();
		feature.setFeatureName(name);
		feature.setDeviceIdType("serial");
		feature.setDeviceModelName("TC55");
		feature.setCompanyName("ACME");
		feature.setLicenseCode("0A1B");
		return feature;
	}

	static List<Feature> read(File file) {
		LicenseXmlReader reader = new LicenseXmlReader(file.getPath());
		return reader.parse() ? reader.getLicenseInput().getListFeature() : null;
	}

	@Test
	public void featuresAreAddedReadBackAndRemovedByName() throws Exception {
		File file = File.createTempFile("license", ".xml");
		file.deleteOnExit();
		LicenseXmlWriter writer = new LicenseXmlWriter(file.getPath());
		writer.createMainLicense(feature("SimulScan"));
		writer.updateMainLicense(feature("OCR"));
		List<Feature> features = read(file);
		assertEquals(2, features.size());
		Feature first = features.get(0);
		assertEquals("SimulScan|serial|TC55|ACME|0A1B", first.getFeatureName() + "|" + first.getDeviceIdType() + "|"
				+ first.getDeviceModelName() + "|" + first.getCompanyName() + "|" + first.getLicenseCode());
		assertTrue(writer.removeLicense(feature("SimulScan")));
		assertFalse(writer.removeLicense(feature("SimulScan")));
		features = read(file);
		assertEquals("OCR", features.get(0).getFeatureName());
		assertEquals(1, features.size());
		assertEquals(null, read(new File(file.getPath() + ".none")));
	}
}
