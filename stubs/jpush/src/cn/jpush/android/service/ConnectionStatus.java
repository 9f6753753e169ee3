// Stand-in for the push SDK's ConnectionStatus (only the constant the files use).
package cn.jpush.android.service;

public enum ConnectionStatus { DISCONNECTED }
