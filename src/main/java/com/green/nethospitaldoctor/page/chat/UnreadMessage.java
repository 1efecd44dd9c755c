/*
 * Declares an empty public class with no fields or methods.
 */
package com.green.nethospitaldoctor.page.chat;

public class UnreadMessage {

}
