/*
 * Checks the push listeners against an embedded ActiveMQ broker started once for the class, with a
 * fresh connection, session and temporary topic for each test. Messages go out through the
 * PushServicesExample helpers and arrive on the broker's delivery thread, so each test polls with
 * await before asserting. The cache tests share the single CachePIEventListener instance, so tags
 * stored by one test stay visible to the next.
 */
package com.dalrario.staple;

import static com.dalrario.staple.PushServicesExample.await;
import static com.dalrario.staple.PushServicesExample.publish;
import static com.dalrario.staple.PushServicesExample.subscribe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalrario.stapiaf.json.STAPIAFResponse;
import com.dalrario.stapiaf.model.STAPIAFElement;
import com.dalrario.stapiaf.model.STAPIAFServiceResponse;
import com.obrerex.pi.PIData;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.jms.Connection;
import javax.jms.Session;
import javax.jms.Topic;

import org.apache.activemq.broker.BrokerService;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PushListenersTest {

	private static BrokerService broker;

	private Connection connection;

	private Session session;

	private Topic topic;

	@BeforeClass
	public static void startBroker() throws Exception {
		broker = PushServicesExample.startBroker();
	}

	@AfterClass
	public static void stopBroker() throws Exception {
		broker.stop();
	}

	@Before
	public void connect() throws Exception {
		connection = PushServicesExample.connect(broker);
		session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		// A temporary topic belongs to this connection and goes away when the connection closes,
		// so each test starts with an empty topic.
		topic = session.createTemporaryTopic();
	}

	@After
	public void close() throws Exception {
		connection.close();
	}

	@Test
	public void cacheKeepsTheLatestEventPerTagAndSkipsBadLines() throws Exception {
		CachePIEventListener cache = CachePIEventListener.getInstance();
		subscribe(session, topic, cache);
		publish(session, topic, "1,SINUSOID,12/01/2026 10:00:00.000,1.5", null);
		// The garbage line and the line with an unparsable time are expected to be dropped without
		// stopping later deliveries.
		publish(session, topic, "garbage", null);
		publish(session, topic, "2,BA:LEVEL.1,not a time,7", null);
		publish(session, topic, "3,SINUSOID,12/01/2026 10:00:10.000,2.5,1.5,Good,Bad", null);
		publish(session, topic, "4,CDT158,12/01/2026 10:00:20.000,248", null);
		// CDT158 is published last, and messages sent by one session reach a consumer in send
		// order, so once it appears the earlier lines have been handled.
		await(() -> cache.getPIData("CDT158") != null);

		PIData data = cache.getPIData("SINUSOID");
		// The second SINUSOID line replaced the first, and its fifth to seventh fields give old
		// value 1.5 and the Good and Bad descriptions.
		assertEquals(2.5, data.getValue(), 0);
		assertEquals(1.5, data.getOldValue(), 0);
		assertEquals("Good", data.getStatusDescription());
		assertEquals("Bad", data.getOldStatusDescription());
		assertEquals("12/01/2026 10:00:10.000", data.getTimeStr());
		// A four-field line is expected to leave the status description empty rather than null.
		assertEquals("", cache.getPIData("CDT158").getStatusDescription());
		assertNull(cache.getPIData("BA:LEVEL.1"));
	}

	@Test
	public void cacheKeepsEveryTagPutFromManyThreadsAtOnce() throws Exception {
		CachePIEventListener cache = CachePIEventListener.getInstance();
		// Four threads each store 5000 distinct tags, 20000 in all, to check that concurrent
		// onPIDataChange calls lose no entry.
		Thread[] threads = new Thread[4];
		for (int t = 0; t < threads.length; t++) {
			String prefix = "T" + t + ":";
			threads[t] = new Thread(() -> {
				for (int i = 0; i < 5000; i++) {
					PIData data = new PIData();
					data.setTag(prefix + i);
					cache.onPIDataChange(data);
				}
			});
			threads[t].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		for (int t = 0; t < threads.length; t++) {
			for (int i = 0; i < 5000; i++) {
				assertEquals("T" + t + ":" + i, cache.getPIData("T" + t + ":" + i).getTag());
			}
		}
	}

	@Test
	public void jsonListenerHandsOnJSONResponsesOnly() throws Exception {
		List<STAPIAFResponse> received = new ArrayList<STAPIAFResponse>();
		subscribe(session, topic, new PIAFJSONListener() {
			protected void onPIAFEvent(STAPIAFResponse afResponse) {
				received.add(afResponse);
			}
		});
		// The other response type goes first; the single entry at the end shows it was skipped,
		// and the lowercase json value shows the type is expected to match whatever its case.
		publish(session, topic, PushServicesExample.XML_RESPONSE, "XML");
		publish(session, topic, PushServicesExample.JSON_RESPONSE, "json");
		await(() -> !received.isEmpty());

		assertEquals(1, received.size());
		STAPIAFElement element = received.get(0).getElements()[0];
		assertEquals("\\\\AF\\Plant\\Pump1", element.getElementPath());
		assertEquals("50.2", element.getAttributes()[0].getValue());
		assertEquals("Motor", element.getChildElements()[0].getElementName());
	}

	@Test
	public void xmlListenerHandsOnXMLResponsesOnly() throws Exception {
		List<STAPIAFServiceResponse> received = new ArrayList<STAPIAFServiceResponse>();
		subscribe(session, topic, new PIAFXMLListener() {
			protected void onPIAFEvent(STAPIAFServiceResponse afResponse) {
				received.add(afResponse);
			}
		});
		// The JSON test in reverse: JSON goes first and must be ignored, and the lowercase xml
		// value must still be accepted.
		publish(session, topic, PushServicesExample.JSON_RESPONSE, "JSON");
		publish(session, topic, PushServicesExample.XML_RESPONSE, "xml");
		await(() -> !received.isEmpty());

		assertEquals(1, received.size());
		STAPIAFElement element = received.get(0).getElements()[0];
		assertEquals("Pump", element.getElementTemplateName());
		assertEquals("STATIC", element.getAttributes()[0].getAttributeType());
		assertEquals("Motor", element.getChildElements()[0].getElementName());
	}

	@Test
	public void printingListenerPrintsEachTextMessage() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Standard output is swapped for an autoflushing buffer and restored in finally even if
		// the wait fails, so later tests print normally.
		System.setOut(new PrintStream(buffer, true));
		try {
			subscribe(session, topic, new PIAFListener());
			publish(session, topic, "1,SINUSOID,12/01/2026 10:00:00.000,1.5", null);
			await(() -> buffer.size() > 0);
		} finally {
			System.setOut(out);
		}
		assertTrue(buffer.toString().contains("Text message: 1,SINUSOID,12/01/2026 10:00:00.000,1.5"));
	}

	@Test
	public void tagInputHoldsTheCallersList() {
		List<String> tags = new ArrayList<String>();
		PITagInputImpl input = new PITagInputImpl();
		// The list is changed after setTags; assertSame checks that the input holds the same list
		// object, not a copy.
		input.setTags(tags);
		tags.add("SINUSOID");
		assertSame(tags, input.getTags());
	}
}
