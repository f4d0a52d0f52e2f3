/*
 * Request paths in one array, each marked with its index, so reordering entries changes which path
 * an index selects.
 */
package net.garrator.stb;

public interface Endpoints {
	final static String[] paths = {
		"/info/getOptions", 			//0
        "/info/getVersion", 			//1
        "/info/mode", 				//2
        "/info/getLocations", 		//3
        "/tv/getTuned", 				//4
        "/tv/getProgInfo", 			//5
        "/remote/processKey",		//6
        "/dvr/getPlayList",			//7
        "/dvr/play",					//8
        "/serial/processCommand",	//9
        "/tv/tune",					//10
        "/info/getSerialNum"		//11
	};
}
