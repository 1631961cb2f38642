/*
 * Each ticket is a small nested class holding only its id string.
 */
package com.cydetec.sdk.uc.beans;

/**
 * 登录结果：登录凭证(TGT)与一次性服务票据(ST)，ST 交给业务后台换取业务登录态
 */
public class LoginResult {
    public TicketGrantingTicket ticketGrantingTicket;
    public ServiceTicket serviceTicket;

    public static class TicketGrantingTicket {
        public String id;
    }

    public static class ServiceTicket {
        public String id;
    }
}
