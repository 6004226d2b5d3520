/*
 * Exercises PIDataFetcher against tables that the @BeforeClass method builds once. PIPOINT comes
 * from PITestData, PICOMP holds recorded values, PIINTERP holds interpolated values tagged with
 * their time step, and PISNAPSHOT holds one current value per tag. Most tests start from the range
 * helper's criteria and compare results through values(), which keeps the order the fetcher
 * returns. The tests only read these tables and never change them.
 */
package com.obrerex.pi;

import static com.obrerex.pi.PITestData.DRIVER;
import static com.obrerex.pi.PITestData.URL;
import static com.obrerex.pi.PITestData.run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obrerex.dbutils.DBAccess;
import com.obrerex.exception.EHRuntimeException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class PIDataFetcherTest {

	@BeforeClass
	public static void fill() throws Exception {
		PITestData.createPIPoint();
		run("DROP TABLE IF EXISTS PICOMP");
		run("CREATE TABLE PICOMP (TAG VARCHAR(80), TIME TIMESTAMP, VALUE DOUBLE, STATUS VARCHAR(20), FLAG VARCHAR(10))");
		// Each row is tag, time, value, status and flag. CDT158's status is the text 'Shutdown',
		// which the digital-state test maps back to a number.
		Object[][] comp = { { "SINUSOID", "10:00", 1.0, "0", "A" }, { "SINUSOID", "11:00", 2.0, "0", "B" }, { "SINUSOID", "12:00", 3.0, "0", "C" },
				{ "BA:LEVEL.1", "11:00", 7.0, "0", "D" }, { "CDT158", "11:00", 0.0, "Shutdown", "E" } };
		for (Object[] row : comp) {
			run("INSERT INTO PICOMP VALUES (?, ?, ?, ?, ?)", row[0], time((String) row[1]), row[2], row[3], row[4]);
		}
		run("DROP TABLE IF EXISTS PIINTERP");
		run("CREATE TABLE PIINTERP (TAG VARCHAR(80), TIME TIMESTAMP, VALUE DOUBLE, STATUS INT, TIMESTEP VARCHAR(10))");
		// All rows are for SINUSOID. The 11:00 row has status 1, and the 10:30 row belongs only to
		// a 30-minute step.
		Object[][] interp = { { "10:00", 1.0, 0, "+1.0h" }, { "11:00", 2.0, 1, "+1.0h" }, { "10:30", 1.5, 0, "+30.0m" } };
		for (Object[] row : interp) {
			run("INSERT INTO PIINTERP VALUES ('SINUSOID', ?, ?, ?, ?)", time((String) row[0]), row[1], row[2], row[3]);
		}
		run("DROP TABLE IF EXISTS PISNAPSHOT");
		run("CREATE TABLE PISNAPSHOT (TAG VARCHAR(80), TIME TIMESTAMP, VALUE DOUBLE, STATUS VARCHAR(20))");
		Object[][] snapshot = { { "SINUSOID", 3.0 }, { "CDT158", 0.0 }, { "PUMP1:FREQUENCY", 50.0 }, { "PUMP2:Frequency", 49.0 } };
		for (Object[] row : snapshot) {
			// row is passed as the varargs array itself, filling the two placeholders with tag and
			// value. LOCALTIMESTAMP stamps each row with the insert time.
			run("INSERT INTO PISNAPSHOT VALUES (?, LOCALTIMESTAMP, ?, '0')", row);
		}
	}

	private static Timestamp time(String hourMinute) {
		return Timestamp.valueOf("2026-12-01 " + hourMinute + ":00");
	}

	/** SINUSOID has two values in this range, BA:LEVEL.1 and CDT158 one each. */
	private static PIDataSearchCriteria range(String tag) {
		PIDataSearchCriteria criteria = new PIDataSearchCriteria();
		// Both ends are inclusive. For SINUSOID the 11:00 and 12:00 rows match, and the 10:00 row
		// does not.
		criteria.setStartTime(time("10:30"), PIDataSearchCriteria.CRITERIA_GREATER_OR_EQUALS);
		criteria.setEndTime(time("12:00"), PIDataSearchCriteria.CRITERIA_LESSER_OR_EQUALS);
		criteria.setTag(tag);
		return criteria;
	}

	private static PIDataFetcher fetcher() {
		return new PIDataFetcher(DRIVER, URL, "piadmin", "", false);
	}

	/**
	 * Keeps the array's order, so assertions on the result also check the order the fetcher
	 * returns.
	 */
	private static double[] values(PIData[] data) {
		return Arrays.stream(data).mapToDouble(PIData::getValue).toArray();
	}

	@Test
	public void fetchesByTimeRangeTagAndValue() {
		PIDataFetcher fetcher = fetcher();
		PIData[] data = fetcher.fetchData(range("SINUSOID"));
		assertArrayEquals(new double[] { 2, 3 }, values(data), 0);
		assertEquals("SINUSOID", data[0].getTag());
		assertEquals(time("11:00"), data[0].getTime());

		PIDataSearchCriteria above = range("SINUSOID");
		// A value condition narrows the same range: of 2.0 and 3.0, only 3.0 exceeds 2.5.
		above.setValue(2.5, PIDataSearchCriteria.CRITERIA_GREATER);
		assertArrayEquals(new double[] { 3 }, values(fetcher.fetchData(above)), 0);
	}

	@Test
	public void matchesATagListAPatternOrAWhereClause() {
		PIDataFetcher fetcher = fetcher();
		// A comma-separated list joins both tags' rows, two for SINUSOID plus one for BA:LEVEL.1,
		// giving 3.
		assertEquals(3, fetcher.fetchData(range("SINUSOID,BA:LEVEL.1")).length);
		// '%' matches by prefix, and only BA:LEVEL.1 starts with BA.
		assertEquals("BA:LEVEL.1", fetcher.fetchData(range("BA%"))[0].getTag());

		PIDataSearchCriteria where = new PIDataSearchCriteria();
		where.setWhereClause("VALUE > 6");
		assertEquals("BA:LEVEL.1", fetcher.fetchData(where)[0].getTag());
	}

	@Test
	public void filtersInterpolatedValuesByStatusAndTimeStep() {
		PIDataSearchCriteria criteria = range("SINUSOID");
		// Starting after 09:00 brings in the 10:00 row. Status 0 then drops 11:00 (status 1), and
		// the one-hour step drops 10:30 (step +30.0m), leaving value 1.
		criteria.setStartTime(time("09:00"), PIDataSearchCriteria.CRITERIA_GREATER);
		criteria.setRenderDataBy(PIDataSearchCriteria.RENDER_TYPE_INTERPOLATION);
		criteria.setStatus(0, PIDataSearchCriteria.CRITERIA_EQUALS);
		criteria.setTimeStep(PIDataSearchCriteria.TIMESTEP_HOURS, 1);
		PIData[] data = fetcher().fetchData(criteria);
		assertArrayEquals(new double[] { 1 }, values(data), 0);
		assertEquals(0, data[0].getStatus(), 0);
	}

	@Test
	public void aFetcherOnADBAccessFindsTagMetaDataAndDigitalStates() {
		// Registers Shutdown under 248, so the CDT158 row whose status is Shutdown is expected to
		// come back with value 248 and that name as its status description.
		PIDataFetcher.addDigitalState("Shutdown", 248);
		PIDataFetcher fetcher = new PIDataFetcher(PIDBUtils.getDBAccess("pi.properties"), new String[] { "TAG", "TIME", "VALUE" }, true);
		assertTrue(fetcher.isTagDigital("CDT158"));
		// Expected results follow PIPOINT: ARCHIVING is '1' for SINUSOID and '0' for CDT158, and
		// POINTTYPEX is 'Digital' only for CDT158.
		assertTrue(fetcher.isTagArchived("SINUSOID"));
		assertFalse(fetcher.isTagArchived("CDT158"));

		PIData[] data = fetcher.fetchData(range("CDT158"));
		assertEquals("Shutdown", data[0].getStatusDescription());
		assertEquals(248, data[0].getValue(), 0);
	}

	@Test
	public void tagChecksReadThePIPointRow() {
		// Each static overload is expected to read the same PIPOINT row, whether it is given a
		// properties file name, connection details or an already loaded metadata map.
		assertTrue(PIDataFetcher.isTagArchived("pi.properties", "SINUSOID"));
		assertTrue(PIDataFetcher.isTagDigital("pi.properties", "CDT158"));
		assertFalse(PIDataFetcher.isTagDigital(DRIVER, URL, "piadmin", "", "SINUSOID"));
		assertTrue(PIDataFetcher.isTagArchived(DRIVER, URL, "piadmin", "", "PUMP1:FREQUENCY"));
		PITagMetaDataLoader loader = new PITagMetaDataLoader("pi.properties", true);
		assertTrue(PIDataFetcher.isTagDigital(loader.getMetaDataMap(), "CDT158"));
		// PUMP2:Frequency has ARCHIVING '0' in PIPOINT.
		assertFalse(PIDataFetcher.isTagArchived(loader.getMetaDataMap(), "PUMP2:Frequency"));
		assertTrue(new PIDataFetcher("pi.properties", false).isTagDigital("CDT158"));
	}

	@Test
	public void metaDataLoadedByAQueryIsKeptUnderItsPropertiesFile() {
		// The constructor loads metadata with the given query. Two later lookups under the same
		// properties file name must then return the identical object.
		new PIDataFetcher("pi.properties", "SELECT * FROM PIPOINT");
		assertSame(PIDataFetcher.getTagMetaData("pi.properties", "CDT158"), PIDataFetcher.getTagMetaData("pi.properties", "CDT158"));
	}

	@Test
	public void anUnknownTableIsAnEHRuntimeException() {
		PIDataSearchCriteria criteria = range("SINUSOID");
		// Set in lower case, the table is expected to appear in the message in upper case, as
		// PINOWHERE.
		criteria.setTableName("pinowhere");
		try {
			fetcher().fetchData(criteria);
			fail();
		} catch (EHRuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("PINOWHERE"));
		}
	}

	@Test
	public void listenersHearBeforeEachRecordAndAfter() {
		List<String> heard = new ArrayList<String>();
		PIDataFetcher fetcher = fetcher();
		fetcher.addDataListener(new IPIDataListener() {
			public void beforeFetchData() {
				heard.add("before");
			}

			// Called once per row with its zero-based position, between the before and after
			// calls.
			public void recordFetched(PIData data, int index) {
				heard.add(index + "=" + data.getValue());
			}

			public void afterFetchData(PIData[] data) {
				heard.add("after " + data.length);
			}
		});
		fetcher.fetchData(range("SINUSOID"));
		// The range yields SINUSOID's 2.0 and 3.0, so two record calls sit between before and
		// after.
		assertEquals(Arrays.asList("before", "0=2.0", "1=3.0", "after 2"), heard);
	}

	@Test
	public void fetchesAQueryWithOtherColumnsAsCustomData() {
		// FLAG is not a standard column, so it is kept per row and read by name. No time range
		// applies, so all three SINUSOID rows come back in TIME order.
		PIData[] data = fetcher().fetchData("SELECT TAG, VALUE, FLAG FROM PICOMP WHERE TAG = 'SINUSOID' ORDER BY TIME");
		assertArrayEquals(new double[] { 1, 2, 3 }, values(data), 0);
		assertEquals("A", data[0].getCustomData("FLAG"));
	}

	@Test
	public void fetchesATagInputOneQueryPerTag() {
		PIDataFetcher fetcher = fetcher();
		// The criteria carries only the time range. Each input tag is queried with it, giving 2 +
		// 1 = 3 rows.
		fetcher.setSearchCriteria(range(null));
		PITagInput input = new PITagInput();
		input.setTags(new String[] { "SINUSOID", "BA:LEVEL.1" });
		assertEquals(3, fetcher.fetchData(input).length);
	}

	@Test
	public void fetchesSnapshotsOfPlainAndWildcardTags() {
		PIJDBCTagInput input = new PIJDBCTagInput();
		// SINUSOID gives 3.0, and 'PUMP%' expands to both pumps, 50.0 then 49.0, in that expected
		// order.
		input.setTags(new String[] { "SINUSOID", "PUMP%" });
		assertArrayEquals(new double[] { 3, 50, 49 }, values(fetcher().fetchData(input)), 0);
	}

	@Test
	public void groupsTagsAfterExpandingWildcards() {
		PIJDBCTagGroupInput input = new PIJDBCTagGroupInput();
		// PUMP* expands to two tags, making four in all. Groups of two give two grouped queries,
		// and one snapshot row per tag gives 4 rows.
		input.setGroupSize(2);
		input.setTags(new String[] { "SINUSOID", "CDT158", "PUMP*" });
		input.initialize(PIDBUtils.getDBAccess(DRIVER, URL, "piadmin", ""));
		assertEquals(2, input.getGroupedQueries().length);
		assertEquals(4, fetcher().fetchData(input).length);

		PIJDBCTagGroupInput filtered = new PIJDBCTagGroupInput() {
			// Returning true for CDT158 drops it, leaving three snapshot values. They are sorted
			// so the check does not depend on row order.
			protected boolean isFilterTag(PITagMetaData tag) {
				return "CDT158".equals(tag.getTag());
			}
		};
		filtered.setGroupSize(2);
		filtered.setTags(new String[] { "SINUSOID", "CDT158", "PUMP*" });
		filtered.initialize(PIDBUtils.getDBAccess(DRIVER, URL, "piadmin", ""));
		double[] values = values(fetcher().fetchData(filtered));
		Arrays.sort(values);
		assertArrayEquals(new double[] { 3, 49, 50 }, values, 0);
	}

	@Test
	public void noTagsOrNoRowsAreErrors() {
		PIDataFetcher fetcher = fetcher();
		// An empty tag list and a tag with no rows in the range are both errors, each with its own
		// message.
		fetcher.setSearchCriteria(range(null));
		PITagInput input = new PITagInput();
		input.setTags(new String[0]);
		try {
			fetcher.fetchData(input);
			fail();
		} catch (EHRuntimeException e) {
			assertEquals("No tags to fetch", e.getMessage());
		}
		input.setTags(new String[] { "NOSUCHTAG" });
		try {
			fetcher.fetchData(input);
			fail();
		} catch (EHRuntimeException e) {
			assertEquals("No data returned", e.getMessage());
		}
	}
}
