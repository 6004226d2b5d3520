package com.dalrario.staple;

import com.dalrario.stapiaf.json.STAPIAFResponse;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.TextMessage;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Listener for STAPLE AF tags push.
 * <p/>
 * Registered will be notified everytime a new AFEvent is received on the JMS
 * topic associated with the STAPIAF service.
 */
public class PIAFJSONListener extends BasePIAFListener {

    /**
     * Method for handling message
     */
    public void onMessage(Message message) {
        STAPIAFResponse afResponse = null; 
        try {
            if (message instanceof TextMessage) {
                TextMessage txtMsg = (TextMessage) message;
                System.out.println(" Text message: from JSON" + txtMsg.getText());
                // Only messages whose RESPONSE_TYPE property is JSON, in any case, are parsed;
                // others are reported and dropped.
                if(txtMsg.getStringProperty("RESPONSE_TYPE").equalsIgnoreCase("JSON")){
                    afResponse = new ObjectMapper().readValue(txtMsg.getText(), STAPIAFResponse.class);
                     // Subclasses override onPIAFEvent to act on the parsed response; the default
                     // does nothing.
                     onPIAFEvent(afResponse);
                }else{
                    System.out.println("Inappropriate listener specified.Please attach a listener corresponding to the expected response type of group.");
                }
            }
        } catch (JMSException jmse) {
            System.out.println("JMSException in onMessage(): " + jmse.toString());
        } catch (Throwable t) {
            // Parse errors and errors from onPIAFEvent are printed and not rethrown.
            System.out.println("Exception in onMessage():" + t.getMessage());
        }
    }
    /**
     * Method to handle PI event 
     * @param afResponse
     */
    protected void onPIAFEvent(STAPIAFResponse afResponse) {
    	
    }
    
    
}
