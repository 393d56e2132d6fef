/* Stand-in for libmegjb, the native library of the operator billing SDK (China Mobile game base),
   which can't be had. CmgameApplication loads it by name; it holds nothing. */
