segment 1 of video 202
