/*
 * Writes a small .xls sheet with Apache POI and checks how ExcelModuleDBLoader turns it into a
 * module tree, a map of properties keyed by tag, and output printed by its main method. The write
 * helper puts each row's strings in fixed columns, so that layout is what the loader is expected
 * to read. A second, narrower sheet checks a property row whose value column is missing.
 */
package com.obrerex.pi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;

public class ExcelModuleDBLoaderTest {

	/** Where ExcelModuleDBLoader's main looks, relative to the working directory (target/). */
	private static final String WORKBOOK = "C:/sample/data/Sample MDB.xls";

	@Test
	public void loadsTheSheetTreeAndThePropertiesByFrequencyTag() throws Exception {
		// Row 0 is a header. In the paths, '|' marks an alias and '||' a property. By position,
		// path goes to column 1, type to 2, description to 6, alias tag to 19 and property value
		// to the last column (21 here).
		String[][] rows = { { "Full path", "Type" }, { "Plant\\Area", "Module" }, { "Plant\\Area\\Unit", "Module", "Unit 1" },
				{ "Plant\\Area\\Unit\\Pump", "Module", "Feed pump" }, { "Plant\\Area\\Unit\\Pump|Frequency", "Alias", null, "\\\\PISRV\\PUMP1:PV" },
				{ "Plant\\Area\\Unit\\Pump||Rating", "Property", null, null, "50 kW" } };
		write(WORKBOOK, rows, 21);

		ExcelModuleDBLoader loader = new ExcelModuleDBLoader(WORKBOOK);
		loader.load();
		// The path starts at Area, without the Plant prefix that every sheet row carries.
		Module pump = loader.getRootModule().getChildModule("Area\\Unit\\Pump");
		assertEquals("Feed pump", pump.getDescription());
		// The alias cell holds a server-qualified tag, and only the part after its last backslash
		// is expected back.
		assertEquals("PUMP1:PV", pump.getAliasValue("Frequency"));
		assertEquals("50 kW", pump.getPropertyValue("Rating"));

		Map<?, ?> properties = loader.getPropertiesMap();
		assertEquals(1, properties.size());
		// The expected key is PUMP1, the alias tag cut before its colon, and it maps to a single
		// name/value pair.
		assertArrayEquals(new String[][] { { "Rating", "50 kW" } }, (String[][]) properties.get("PUMP1"));
		// main opens WORKBOOK on its own, which is why the first sheet must be written to that
		// exact path.
		assertTrue(PITestData.printed(() -> ExcelModuleDBLoader.main(new String[0])).contains("PUMP1 = [[Rating, 50 kW]]"));

		// The sheet's last column is 20, so a property row has no value cell.
		write("Narrow MDB.xls", new String[][] { rows[0], rows[1], { "Plant\\Area\\Pump", "Module" }, { "Plant\\Area\\Pump||Rating", "Property", null, null, "note" } }, 20);
		loader = new ExcelModuleDBLoader("Narrow MDB.xls");
		loader.load();
		// The loader only found the value in column 21 on the first sheet, so 'note' in column 20
		// is expected to yield an empty string.
		assertEquals("", loader.getRootModule().getChildModule("Area\\Pump").getPropertyValue("Rating"));
	}

	/** Row cells go to columns 1, 2, 6, 19 and the last one given. */
	private static void write(String file, String[][] rows, int lastColumn) throws Exception {
		try (HSSFWorkbook workbook = new HSSFWorkbook()) {
			Sheet sheet = workbook.createSheet("MDB");
			for (int r = 0; r < rows.length; r++) {
				Row row = sheet.createRow(r);
				// Maps each string's index in the row to a sheet column, so a row array may hold
				// at most five entries; null entries create no cell.
				int[] columns = { 1, 2, 6, 19, lastColumn };
				for (int c = 0; c < rows[r].length; c++) {
					if (rows[r][c] != null) {
						row.createCell(columns[c]).setCellValue(rows[r][c]);
					}
				}
			}
			// FileOutputStream does not create missing folders, so the parent folders are made
			// first.
			new File(file).getAbsoluteFile().getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				workbook.write(out);
			}
		}
	}
}
