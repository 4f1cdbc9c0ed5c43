/*
 * Declares a class with an empty companion object and no other members.
 */
package com.obtezo.utils

class Config {

    companion object
}
