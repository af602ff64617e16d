/*
 * Serializable holder for one red ticket's id, amount, expiration date and number, all kept as
 * strings and set through plain setters.
 */
package com.cyroza.game.sdk.entity;

import java.io.Serializable;

public class RedTicketDetail implements Serializable {
    /**
     * Amount and expiration date stay unparsed strings; this class checks no format.
     */
    private String redTicketAmount;
    private String redTicketExpirationDate;
    private String redTicketID;
    private String redTicketNum;

    /**
     * The no-arg constructor leaves every field null until its setter runs.
     */
    public RedTicketDetail() {
    }

    public String getRedTicketID() {
        return this.redTicketID;
    }

    public void setRedTicketID(String redTicketID) {
        this.redTicketID = redTicketID;
    }

    public String getRedTicketAmount() {
        return this.redTicketAmount;
    }

    public void setRedTicketAmount(String redTicketAmount) {
        this.redTicketAmount = redTicketAmount;
    }

    public String getRedTicketExpirationDate() {
        return this.redTicketExpirationDate;
    }

    public void setRedTicketExpirationDate(String redTicketExpirationDate) {
        this.redTicketExpirationDate = redTicketExpirationDate;
    }

    public void setRedTicketNum(String redTicketNum) {
        this.redTicketNum = redTicketNum;
    }
}
