/*
 * Stand-in for the CGame channel SDK's pay request (not available here).
 */
package com.cgamex.usdk.api;

public class PayParams {
    private int price;
    private String orderId;
    private String productName;
    private int buyNum;
    private String serverId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverName;
    private String ext1;

    public void setPrice(int price) {
        this.price = price;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    @Override
    public String toString() {
        return "order " + orderId + " " + productName + " x" + buyNum + " price " + price + " ext " + ext1
                + " role " + roleId + " " + roleName + " lv " + roleLevel + " server " + serverId + " " + serverName;
    }
}
