// Stand-in for AwesomeValidation's ValidationStyle (see AwesomeValidation).
package com.basgeekball.awesomevalidation;

public enum ValidationStyle { BASIC }
