/*
 * Pairs a permission code with a write flag; the no-argument constructor leaves code null and
 * write false.
 */
package com.lanvitia.cfl.model;

public class UserPerm {
    private String code;
    private boolean write;

    public UserPerm() {
    }

    public UserPerm(String code, boolean write) {
        this.code = code;
        this.write = write;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isWrite() {
        return write;
    }

    public void setWrite(boolean write) {
        this.write = write;
    }

    /**
     * For code "x" with write true this gives "Permission[x:true]".
     */
    @Override
    public String toString() {
        return String.format("Permission[%s:%s]", code, write);
    }

}
