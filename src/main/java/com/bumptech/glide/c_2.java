package com.bumptech.glide;

/**
 * The base of the lock service's job handlers (the name is the one the shrunk build gave it). The
 * service calls one method per protocol event; a job overrides the events it handles and the rest
 * do nothing.
 */
public abstract class c_2 {

    /** Connected, with notifications on: the job may send its first message. */
    public void a() {
    }

    /** 0x0203: the lock asks to store an audit record. */
    public void b(byte[] data) {
    }

    /** The lock acknowledged the last message sent. */
    public void d() {
    }

    /** 0x0205: the lock's answer to the card data. */
    public void e(byte[] data, int length) {
    }

    /** 0x0202: key information from an issuing device. */
    public void g(int length, byte[] data) {
    }

    /** The answer to a key exchange request. */
    public void m(int length, byte[] data) {
    }

    /** The answer to a key load request. */
    public void n(byte[] data, int length) {
    }

    /** 0x0201: a key from an issuing device. */
    public void o(int length, byte[] data) {
    }
}
