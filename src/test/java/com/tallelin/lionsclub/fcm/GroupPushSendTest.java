/*
 * Builds and sends a group push through FcmNotificationBuilderAll, then waits until FcmEndpoint
 * has received the matching request body. The body is parsed as JSON and checked field by field:
 * addressed to the group topic, data only, the group name as username, and grpStatus "2", the
 * value IncomingPushTest's groupData also uses.
 */
package com.tallelin.lionsclub.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tallelin.lionsclub.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import stubs.backend.FcmEndpoint;

@RunWith(RobolectricTestRunner.class)
public class GroupPushSendTest {

    @Test
    public void sendPostsTheGroupMessageToTheGroupTopic() throws Exception {
        TestSupport.startBackend();
        // The random suffix lets the test pick its own body out of everything FcmEndpoint has
        // received in this JVM.
        String group = "Push Group " + UUID.randomUUID();
        // as GroupMainActivity's Send calls it
        FcmNotificationBuilderAll.initialize()
                .title("Group Notification")
                .message(group + ": Meeting at six")
                .username(group)
                .groupStatus("1")
                .uid("Arun Mehta")
                .firebaseToken("")
                .receiverFirebaseToken("").send();

        // send completes asynchronously, so until polls the received bodies for up to 15 s.
        TestSupport.until(() -> FcmEndpoint.received().stream().anyMatch(b -> b.contains(group)));
        JSONObject body = new JSONObject(FcmEndpoint.received().stream().filter(b -> b.contains(group)).findFirst().get());
        assertEquals("/topics/androidgroup", body.getString("to"));
        // With no notification block the message carries only data, so the receiving app's
        // messaging service builds the notification itself.
        assertFalse(body.has("notification"));
        JSONObject data = body.getJSONObject("data");
        assertEquals("Group Notification", data.getString("title"));
        assertEquals(group + ": Meeting at six", data.getString("text"));
        assertEquals(group, data.getString("username"));
        assertEquals("Arun Mehta", data.getString("uid"));
        assertEquals("2", data.getString("grpStatus"));
    }
}
