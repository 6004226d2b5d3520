package com.dalrario.staple;

import com.obrerex.util.CastorUtils;
import com.dalrario.stapiaf.model.STAPIAFServiceResponse;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.TextMessage;

/**
 * Listener for STAPLE AF tags push.
 * <p/>
 * Registered will be notified everytime a new AFEvent is received on the JMS
 * topic associated with the STAPIAF service.
 */
public class PIAFXMLListener extends BasePIAFListener {

    /**
     * Method for handling message
     */
    public void onMessage(Message message) {
        STAPIAFServiceResponse afResponse = null; 
        try {
            if (message instanceof TextMessage) {
                TextMessage txtMsg = (TextMessage) message;
                System.out.println(" Text message: from XML " + txtMsg.getText());
                // Only RESPONSE_TYPE XML, in any case, is unmarshalled through Castor; JSON
                // responses need PIAFJSONListener instead.
                if(txtMsg.getStringProperty("RESPONSE_TYPE").equalsIgnoreCase("XML")){
                     afResponse = (STAPIAFServiceResponse) CastorUtils.unmarshalString(txtMsg.getText(), STAPIAFServiceResponse.class);
                     onPIAFEvent(afResponse);
                }else{
                    System.out.println("Inappropriate listener specified.Please attach a listener corresponding to the expected response type of group.");
                }
            }
        } catch (JMSException jmse) {
            System.out.println("JMSException in onMessage(): " + jmse.toString());
        } catch (Throwable t) {
            // Unmarshalling and handler errors are printed and not rethrown.
            System.out.println("Exception in onMessage():" + t.getMessage());
        }
    }
    /**
     * Method to handle PI event 
     * @param afResponse
     */
    protected void onPIAFEvent(STAPIAFServiceResponse afResponse) {
        // The default handler only prints the response; subclasses override it.
        System.out.println("responce is :"+ afResponse);
    	
    }
    
    
}
