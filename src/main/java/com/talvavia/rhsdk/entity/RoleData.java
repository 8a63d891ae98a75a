package com.talvavia.rhsdk.entity;

/**
 * 游戏角色信息
 */
public class RoleData {
}
