/*
 * main starts the broker and connects. It subscribes the cache listener to one topic and both a
 * JSON and an XML listener to the other, then publishes three tag lines and one response of each
 * type. Finally it waits for both AF listeners and polls the cache until SINUSOID shows its later
 * value. PushListenersTest reuses the package-private helpers.
 */
package com.dalrario.staple;

import com.dalrario.stapiaf.json.STAPIAFResponse;
import com.dalrario.stapiaf.model.STAPIAFServiceResponse;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.jms.Connection;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;

/**
 * The README's example: an embedded ActiveMQ broker (vm://, not persistent) plays the topics of
 * the STAPLE and STAPIAF push services. The listeners are subscribed, the services' messages are
 * published, and what the listeners got is printed.
 */
public class PushServicesExample {

	/**
	 * One element with one TAG attribute and one child; the eight Java backslashes become four in
	 * the JSON text, which parse to the path's two leading backslashes.
	 */
	static final String JSON_RESPONSE = "{\"elements\":[{\"elementName\":\"Pump1\",\"elementPath\":\"\\\\\\\\AF\\\\Plant\\\\Pump1\","
			+ "\"elementTemplateName\":\"Pump\",\"attributes\":[{\"attributeName\":\"Frequency\",\"attributeType\":\"TAG\",\"value\":\"50.2\"}],"
			+ "\"childElements\":[{\"elementName\":\"Motor\"}]}]}";

	/**
	 * XML has no backslash escapes, so the doubled Java backslashes give the path's two leading
	 * backslashes directly.
	 */
	static final String XML_RESPONSE = "<response><elements element-name=\"Pump2\" element-path=\"\\\\AF\\Plant\\Pump2\" element-template-name=\"Pump\">"
			+ "<attributes attribute-name=\"Rating\" attribute-type=\"STATIC\" value=\"75 kW\"/><child-elements element-name=\"Motor\"/></elements></response>";

	static Connection connect(BrokerService broker) throws Exception {
		Connection connection = new ActiveMQConnectionFactory(broker.getVmConnectorURI()).createConnection();
		// Without start the connection delivers no messages, and no listener would ever be called.
		connection.start();
		return connection;
	}

	static BrokerService startBroker() throws Exception {
		BrokerService broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.start();
		return broker;
	}

	static void subscribe(Session session, Topic topic, MessageListener listener) throws Exception {
		// Each call creates a new consumer, so a listener subscribed twice to a topic gets every
		// message twice.
		session.createConsumer(topic).setMessageListener(listener);
	}

	/**
	 * Publishes the text as the push services do, with the RESPONSE_TYPE property when one is given.
	 */
	static void publish(Session session, Topic topic, String text, String responseType) throws Exception {
		TextMessage message = session.createTextMessage(text);
		if (responseType != null) {
			message.setStringProperty("RESPONSE_TYPE", responseType);
		}
		session.createProducer(topic).send(message);
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls every 50 ms up to 200 times, about 10 seconds, and returns silently on timeout,
		// leaving the caller's checks to report the failure.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
	}

	public static void main(String[] args) throws Exception {
		BrokerService broker = startBroker();
		Connection connection = connect(broker);
		Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		Topic staple = session.createTopic("STAPLE");
		Topic stapiaf = session.createTopic("STAPIAF");
		// Each AF listener counts this down once, so the wait ends when both responses arrive or
		// after 10 seconds.
		CountDownLatch responses = new CountDownLatch(2);
		CachePIEventListener cache = CachePIEventListener.getInstance();
		subscribe(session, staple, cache);
		subscribe(session, stapiaf, new PIAFJSONListener() {
			protected void onPIAFEvent(STAPIAFResponse afResponse) {
				System.out.println("JSON listener got: " + afResponse);
				responses.countDown();
			}
		});
		subscribe(session, stapiaf, new PIAFXMLListener() {
			protected void onPIAFEvent(STAPIAFServiceResponse afResponse) {
				// Keeps the base class's handling of the response, then counts down.
				super.onPIAFEvent(afResponse);
				responses.countDown();
			}
		});

		publish(session, staple, "1,SINUSOID,12/01/2026 10:00:00.000,1.5", null);
		publish(session, staple, "2,BA:LEVEL.1,12/01/2026 10:00:05.000,7.25,7.0,Good,Good", null);
		// A later line for SINUSOID, so the cache should end at value 2.5, which the wait below
		// checks.
		publish(session, staple, "3,SINUSOID,12/01/2026 10:00:10.000,2.5,1.5,Good,Good", null);
		publish(session, stapiaf, JSON_RESPONSE, "JSON");
		publish(session, stapiaf, XML_RESPONSE, "XML");

		responses.await(10, TimeUnit.SECONDS);
		await(() -> cache.getPIData("SINUSOID") != null && cache.getPIData("SINUSOID").getValue() == 2.5);
		System.out.println("Cached: " + cache.getPIData("SINUSOID"));
		System.out.println("Cached: " + cache.getPIData("BA:LEVEL.1"));
		connection.close();
		broker.stop();
	}
}
