package com.evledor.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MemberClientTest {

    @Test
    public void messageIsTheServersTextOrEmpty() {
        assertEquals("验证码不正确",
                MemberClient.message("<p class=\"ooow-msg-text\"> 验证码不正确 </p>"));
        assertEquals("", MemberClient.message("<p>no message</p>"));
        assertEquals("", MemberClient.message(null));
    }
}
