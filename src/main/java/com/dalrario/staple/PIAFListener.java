/*
 * Prints the text of each incoming JMS text message to standard output; other message types are
 * ignored, and JMS or other errors are printed rather than thrown.
 */
package com.dalrario.staple;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

public class PIAFListener implements MessageListener {

    public void onMessage(Message message) {
        TextMessage msg = null;
        try {
            if (message instanceof TextMessage) {
                msg = (TextMessage) message;
                System.out.println(" Text message: " + msg.getText());

            }
        } catch (JMSException jmse) {
            System.out.println("JMSException in onMessage(): " + jmse.toString());

        } catch (Throwable t) {
            System.out.println("Exception in onMessage():" + t.getMessage());
        }
    }

}
