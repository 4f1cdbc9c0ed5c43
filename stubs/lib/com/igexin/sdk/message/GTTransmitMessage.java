// A stand-in written for this project for the Getui push SDK: a pass-through (transmission) message.
// The app's listener reads nothing of it, so it has no members.
package com.igexin.sdk.message;

public class GTTransmitMessage {
}
