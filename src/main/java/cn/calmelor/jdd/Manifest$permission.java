package cn.calmelor.jdd;
